/*
 * Holds a logo's id, image string and name; Studio refers to it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
