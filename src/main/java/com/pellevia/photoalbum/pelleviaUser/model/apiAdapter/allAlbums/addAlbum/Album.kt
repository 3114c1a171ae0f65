/*
 * Album record linking its images, size, type, event with studio, and URL protection settings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Album(
    val album_images: List<AlbumImageId>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val last_updated_at: Int,
    val url_protection: UrlProtection
)
