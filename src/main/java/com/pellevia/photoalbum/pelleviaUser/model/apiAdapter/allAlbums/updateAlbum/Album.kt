/*
 * Immutable album record tying together its image list, size, type, event, URL protection and
 * integer status fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Album(
    val album_images: List<AlbumImageId>,
    val album_size: AlbumSize,
    val album_type: String,
    val description: String,
    val id: Int,
    val music: String,
    val pellevia_event: PelleviaEvent,
    val last_updated_at: Int,
    val url_protection: UrlProtection,
    val status: Int


)
