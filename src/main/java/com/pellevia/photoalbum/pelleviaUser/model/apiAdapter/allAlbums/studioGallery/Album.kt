/*
 * Describes one album: its images, size, type, description, music, event and protection settings,
 * with last_updated_at held as an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Album(
    val album_images: List<AlbumImageId>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val last_updated_at: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val url_protection: UrlProtection
)
