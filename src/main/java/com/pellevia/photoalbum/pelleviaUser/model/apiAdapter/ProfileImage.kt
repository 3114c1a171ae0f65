/*
 * Describes one image by id, name, image string, two integer sizes and selection status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ProfileImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
