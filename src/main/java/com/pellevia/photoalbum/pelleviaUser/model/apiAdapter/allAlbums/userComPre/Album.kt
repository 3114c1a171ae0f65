/*
 * Album record combining its images, size, type, description, event, status code and URL
 * protection.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class Album(
    val album_images: List<AlbumImage>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val last_updated_at: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val status: Int,
    val url_protection: UrlProtection
)
