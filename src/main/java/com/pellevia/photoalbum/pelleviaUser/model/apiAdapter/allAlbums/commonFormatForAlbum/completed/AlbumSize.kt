/*
 * Pairs a size string with a type string, both read-only.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class AlbumSize(
    val size: String,
    val type: String
)
