/*
 * One image of an Album; both sizes are Long, so they can exceed Int range.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val thumb_size: Long
)
