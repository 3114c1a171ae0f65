/*
 * Immutable value for one album image: the image string, its description, an integer status, the
 * owning id and type name, and string timestamps.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class AlbumImage(
    val id: Int,
    val album_imageable_id: Int,
    val album_imageable_type: String,
    val album_id: Int,
    val image: String,
    val status: Int,
    val image_description: String,
    val created_at: String,
    val updated_at: String
)
