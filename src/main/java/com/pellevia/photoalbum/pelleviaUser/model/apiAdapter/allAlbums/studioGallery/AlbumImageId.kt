/*
 * Holds one album image entry; its two sizes are Long, whereas Logo uses Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Long
)
