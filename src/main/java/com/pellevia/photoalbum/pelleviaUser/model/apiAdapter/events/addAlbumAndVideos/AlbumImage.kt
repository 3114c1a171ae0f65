/*
 * Immutable image record: id, image, name, Int sizes, selected_status and image_order position.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int,

val image_order:Int
)
