/*
 * Holds one image record tied to an album through album_id, with its status, description and
 * timestamp strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class CoverImage(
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
