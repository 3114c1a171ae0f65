/*
 * Image details: id, image string, name, Long original_size, Int thumb_size, selected_status and
 * image_order.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class DataXX(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Int,
    val image_order: Int
)
