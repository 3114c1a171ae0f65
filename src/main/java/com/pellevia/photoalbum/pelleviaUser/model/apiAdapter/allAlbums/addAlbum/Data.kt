/*
 * Middle layer between AddAlbum and Album, holding exactly one album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Data(
    val album: Album
)
