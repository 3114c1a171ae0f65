/*
 * Pairs an image's id and name with its image string. All three are read-only.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AlbumImage(
    val id: Int,
    val name: String,
    val image: String
)
