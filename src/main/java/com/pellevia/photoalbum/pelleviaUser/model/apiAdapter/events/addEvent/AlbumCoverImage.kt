/*
 * Same fields as CoverImage, plus an image_order integer; as a data class it compares by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class AlbumCoverImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int,
    val image_order: Int
)
