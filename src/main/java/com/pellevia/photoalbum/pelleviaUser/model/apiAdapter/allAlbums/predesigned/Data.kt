/*
 * Holds the list of Album entries that PreAlbumResult carries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Data(
    val albums: List<Album>
)
