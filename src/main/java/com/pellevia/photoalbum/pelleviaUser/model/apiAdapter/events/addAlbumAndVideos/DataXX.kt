/*
 * Immutable record pairing an id, name and type with a list of AlbumImage entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXX(
    val album_images: List<AlbumImage>,
    val id: Int,
    val name: String,
    val type: Int
)
