/*
 * Address nested inside Studio, carrying only a district string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Address(
    val district: String
)
