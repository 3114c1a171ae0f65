/*
 * Logo image record; unlike AlbumImageId, its original and thumbnail sizes are strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Logo(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: String,
    val selected_status: Int,
    val thumb_size: String
)
