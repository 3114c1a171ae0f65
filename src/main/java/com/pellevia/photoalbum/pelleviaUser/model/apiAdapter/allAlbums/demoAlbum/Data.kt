/*
 * Wraps the list of albums; an empty list simply holds no albums.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Data(
    val albums: List<Album>
)
