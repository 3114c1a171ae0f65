/*
 * Describes one album by name, type, image entries, its linked event and an integer moved status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class AlbumData(
    val album_name: String,
    val album_type: String,
    val album_images: List<AlbumImages>,
    val pellevia_event: PelleviaEvent,
    val album_moved_status: Int
)
