/*
 * Immutable pair of String values, size and type, held by DataX.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumSize(
    val size: String,
    val type: String
)
