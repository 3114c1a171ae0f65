/*
 * Image record holding id, name, image string, original and thumb sizes, and selected_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class CoverImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
