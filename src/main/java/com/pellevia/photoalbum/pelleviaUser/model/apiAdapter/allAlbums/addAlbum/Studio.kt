/*
 * Studio behind an event; unlike allAlbums.Studio, it carries a Logo instead of album images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Studio(
    val address: Address,
    val logo: Logo,
    val description: String,
    val id: Int,
    val name: String
)
