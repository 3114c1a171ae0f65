/*
 * Describes one cover image with numeric size and selection fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class CoverImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
