/*
 * Immutable address record whose only field is a district string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Address(
    val district: String
)
