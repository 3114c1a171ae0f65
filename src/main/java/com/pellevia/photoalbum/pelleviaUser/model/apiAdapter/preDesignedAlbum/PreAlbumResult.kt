/*
 * Top-level pre-designed album result: the album data plus an Int last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class PreAlbumResult(
    val data: Data,
    val last_updated_at: Int
)
