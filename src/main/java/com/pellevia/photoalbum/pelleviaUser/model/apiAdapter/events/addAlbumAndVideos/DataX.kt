/*
 * Immutable album details: AlbumSize, Int type, name, music, CoverAlbumImage and Int
 * last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataX(
    val album_size: AlbumSize,
    val album_type: Int,
    val name: String,
    val music: String,
    val cover_image: CoverAlbumImage,
    val last_updated_at: Int
)
