/*
 * Immutable studio record: address, logo, description, numeric id, name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Studio(
    val address: Address,
    val logo: Logo,
    val description: String,
    val id: Int,
    val name: String
)
