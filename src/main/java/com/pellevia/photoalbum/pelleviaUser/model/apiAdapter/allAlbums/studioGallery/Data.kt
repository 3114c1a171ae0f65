/*
 * Wraps the album list, so an empty list means no albums.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Data(
    val albums: List<Album>
)
