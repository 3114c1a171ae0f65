/*
 * One image's id, image string, name, selected_status, and Long original and thumb sizes.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class AlbumImageData(
    val id: Int,
    val image: String,
    val name: String,
    val selected_status: Int,
    val original_size: Long,
    val thumb_size: Long
)
