/*
 * Immutable value holder pairing a size string with a type string; equality compares both fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class AlbumSize(
    val size: String,
    val type: String
)
