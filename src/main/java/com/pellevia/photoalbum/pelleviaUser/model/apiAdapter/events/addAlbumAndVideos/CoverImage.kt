/*
 * Same shape as CoverAlbumImage: AlbumImage data plus id and update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverImage(
    val data: AlbumImage,
    val id: Int,
    val update_status: Int
)
