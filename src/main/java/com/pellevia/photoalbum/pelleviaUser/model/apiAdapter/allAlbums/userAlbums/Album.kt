/*
 * Describes one album: its images, size, type, event and URL protection, with last_updated_at
 * stored as an Int. Data-class equality compares all nine properties, including the image list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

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
