/*
 * Holds one image's id, image string, name, integer selected status, and original and thumbnail
 * sizes as Long values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class AlbumImageData(
    val id: Int,
    val image: String,
    val name: String,
    val selected_status: Int,
    val original_size:Long,
    val thumb_size:Long
)
