/*
 * Immutable pair of size and type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
