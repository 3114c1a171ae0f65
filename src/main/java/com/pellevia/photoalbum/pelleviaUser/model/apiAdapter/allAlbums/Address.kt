/*
 * Holds a single district string as an immutable value type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Address(
    val district: String
)
