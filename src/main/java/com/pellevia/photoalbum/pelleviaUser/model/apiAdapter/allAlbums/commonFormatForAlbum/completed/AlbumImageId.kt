/*
 * Describes one image entry with two Long sizes, an Int selection status and an order.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val thumb_size: Long,
    val selected_status: Int,
    val imageOrder: Int
)
