/*
 * Logo record with a numeric id, an image string and a name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
