/*
 * Describes one album, nesting an AStudio, an EventType and its AlbumImage list. album_date stays
 * a plain String.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Album(
    val id: Int,
    val album_type: String,
    val album_date: String,
    val album_name: String,
    val description: String,
    val studio: AStudio,
    val event_type: EventType,
    val album_images: List<AlbumImage>
)
