/*
 * Per-image record; original_size and selected_status are Long, while thumb_size is limited to Int
 * range.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Long,
    val thumb_size: Int
)
