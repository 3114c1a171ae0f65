/*
 * Pairs an Album with its own id and an album_id value.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Albums(
    val id: Int,
    val album_id: Int,
    val album: Album
)
