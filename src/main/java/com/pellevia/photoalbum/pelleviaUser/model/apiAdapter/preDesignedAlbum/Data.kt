/*
 * Wraps the list of albums carried in a pre-designed album result.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Data(
    val albums: List<Album>
)
