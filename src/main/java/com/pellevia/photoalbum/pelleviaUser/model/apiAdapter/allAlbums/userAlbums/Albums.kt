/*
 * Wraps a single Album, which adds one level of nesting around each album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Albums(
    val album: Album
)
