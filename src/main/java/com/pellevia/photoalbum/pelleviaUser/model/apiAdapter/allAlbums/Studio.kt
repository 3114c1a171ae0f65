/*
 * Immutable studio record whose album_images list holds one AlbumImage per entry.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Studio(
    val address: Address,
    val album_images: List<AlbumImage>,
    val description: String,
    val id: Int,
    val name: String
)
