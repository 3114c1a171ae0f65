/*
 * Holds an album's details, nesting its AlbumSize and CoverImage, plus a Long last_updated_at
 * value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class DataX(
    val album_size: AlbumSize,
    val album_type: Int,
    val cover_image: CoverImage,
    val last_updated_at: Long,
    val name: String
)
