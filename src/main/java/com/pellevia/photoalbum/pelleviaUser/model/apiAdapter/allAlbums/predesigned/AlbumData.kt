/*
 * Album details: name, type, its AlbumImages list, the PelleviaEvent it holds, and
 * album_moved_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class AlbumData(
    val album_name: String,
    val album_type: String,
    val album_images: List<AlbumImages>,
    val pellevia_event: PelleviaEvent,
    val album_moved_status: Int
)
