/*
 * Holds only a district string; no other address parts are modeled.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Address(
    val district: String
)
