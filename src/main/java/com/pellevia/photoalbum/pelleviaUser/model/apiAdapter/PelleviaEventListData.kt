/*
 * Holds a list's name, category name, cover images, integer login flag and visibility count.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PelleviaEventListData(
    val cover_image: List<CoverImageList>,
    val event_category_name: String,
    val login_required: Int,
    val name: String,
    val visibility_count: Int
)
