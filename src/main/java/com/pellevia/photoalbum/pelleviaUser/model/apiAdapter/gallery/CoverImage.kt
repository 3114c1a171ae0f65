/*
 * Wraps a CoverImageData payload with its id and update_status, the same shape as Album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImage(
    val data: CoverImageData,
    val id: Int,
    val update_status: Int
)
