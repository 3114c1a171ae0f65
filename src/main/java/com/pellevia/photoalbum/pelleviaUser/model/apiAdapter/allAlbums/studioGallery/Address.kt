/*
 * Wraps a single district string as an address value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Address(
    val district: String
)
