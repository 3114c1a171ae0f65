/*
 * Wraps exactly one non-null Data value in a read-only property named data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class UpdateAlbumResult(
    val data: Data
)
