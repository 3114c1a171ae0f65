/*
 * Pairs an image's integer id with its image string and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String
)
