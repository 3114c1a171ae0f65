/*
 * Studio logo image record nested in GalleryStudio; all fields are non-null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Logo(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
