/*
 * Repeats AlbumImage's three fields, adding Long original_size and thumb_size plus integer
 * selected_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val thumb_size : Long,
    val selected_status: Int
)
