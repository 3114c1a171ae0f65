/*
 * Immutable album record that ties its images, size, event, music and url protection together,
 * with every field required at construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Album(
    val album_images: List<AlbumImage>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val last_updated_at: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val url_protection: UrlProtection
)
