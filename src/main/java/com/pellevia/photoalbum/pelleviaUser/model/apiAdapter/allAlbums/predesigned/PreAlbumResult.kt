/*
 * Top-level result: Data with the albums, an error_message and an Int last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PreAlbumResult(
    val data: Data,
    val error_message: String,
    val last_updated_at: Int
)
