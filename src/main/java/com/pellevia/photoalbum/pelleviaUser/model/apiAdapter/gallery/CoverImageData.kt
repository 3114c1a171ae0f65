/*
 * Describes a cover image; original_size is held as a Long, whereas thumb_size is an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImageData(
    val id: Int,
    val image: String,
    val image_order: Int,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Int
)
