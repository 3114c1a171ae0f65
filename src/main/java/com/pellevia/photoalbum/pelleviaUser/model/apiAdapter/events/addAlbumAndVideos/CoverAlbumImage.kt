/*
 * Wraps an AlbumImage with id and update_status, nested as DataX cover_image.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverAlbumImage(
    val data: AlbumImage,
    val id: Int,
    val update_status: Int
)
