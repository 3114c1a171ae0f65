/*
 * Image entry with id, name, selection status and Long original/thumbnail sizes.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Long,
)
