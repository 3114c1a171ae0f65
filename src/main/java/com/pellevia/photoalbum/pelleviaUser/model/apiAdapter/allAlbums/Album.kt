/*
 * Summarises an album by integer id, integer album_type and integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Album(
    val id: Int,
    val album_type: Int,
    val last_updated_at: Int
)
