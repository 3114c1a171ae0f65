/*
 * One image entry of an album, with its name, image string and sizes.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
