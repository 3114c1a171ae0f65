/*
 * Immutable container whose albums property holds the list of Album records.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Data(
    val albums: List<Album>
)
