/*
 * Wraps a List of Album summaries in a single container object.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Albums(
    val albums: List<Album>
)
