/*
 * Holds an album's size and type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class AlbumSize(
    val size: String,
    val type: String
)
