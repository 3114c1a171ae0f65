/*
 * Studio logo image, identified by id and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
