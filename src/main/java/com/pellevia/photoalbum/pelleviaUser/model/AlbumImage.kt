/*
 * Describes one album image by its id, name and image string.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class AlbumImage(
    val id: Int,
    val name: String,
    val image: String
)
