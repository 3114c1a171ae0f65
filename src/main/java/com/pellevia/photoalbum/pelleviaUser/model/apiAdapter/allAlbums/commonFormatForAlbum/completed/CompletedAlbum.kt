/*
 * Gathers an album's images, size, event, protection and access counters; equality compares every
 * property, including the whole image list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class CompletedAlbum(
    val album_images: List<AlbumImageId>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val last_updated_at: Int,
    val url_protection: UrlProtection,
    val login_required: Int,
    val visibility_count: Int
)
