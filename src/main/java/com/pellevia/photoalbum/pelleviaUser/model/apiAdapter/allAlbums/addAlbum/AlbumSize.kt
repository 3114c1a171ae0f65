/*
 * Pairs a size value with its type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
