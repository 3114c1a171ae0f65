/*
 * Describes a studio by address, logo, description, numeric id and name; every property is
 * read-only and non-null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Studio(
    val address: Address,
    val logo: Logo,
    val description: String,
    val id: Int,
    val name: String
)
