/*
 * Holds an album size and its type, both kept as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumSize(
    val size: String,
    val type: String
)
