/*
 * Has the same shape as CoverImage, except that the selection flag is named selected_or_not.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class CoverImageData(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_or_not: Int,
    val thumb_size: Int
)
