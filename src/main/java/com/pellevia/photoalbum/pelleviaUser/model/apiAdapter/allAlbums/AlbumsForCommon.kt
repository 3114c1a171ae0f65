/*
 * Describes one full album: its images, size, event, music and description.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumsForCommon(
    val album_image_id: List<AlbumImageId>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val last_updated_at : Int
)
