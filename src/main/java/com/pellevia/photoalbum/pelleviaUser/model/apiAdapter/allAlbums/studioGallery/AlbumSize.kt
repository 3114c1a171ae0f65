/*
 * Pairs an album size with its type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class AlbumSize(
    val size: String,
    val type: String
)
