/*
 * Describes one pre-designed album with its images, event type and studio nested inside; nothing
 * here checks event_type_id or studio_id against those nested objects.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Album(
    val album_date: String,
    val album_images: List<AlbumImage>,
    val album_name: String,
    val album_type: String,
    val description: String,
    val event_type: EventType,
    val event_type_id: Int,
    val id: Int,
    val studio: Studio,
    val studio_id: Int
)
