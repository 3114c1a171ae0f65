/*
 * Immutable image entry with two integer sizes and an integer selection status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class CoverImage(
        val id: Int,
        val image: String,
        val name: String,
        val original_size: Int,
        val selected_status: Int,
        val thumb_size: Int
)
