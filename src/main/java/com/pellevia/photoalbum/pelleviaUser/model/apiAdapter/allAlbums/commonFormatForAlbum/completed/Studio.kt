/*
 * Groups a studio's address, logo, description, id and name into one read-only value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Studio(
    val address: Address,
    val logo: Logo,
    val description: String,
    val id: Int,
    val name: String
)
