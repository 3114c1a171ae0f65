/*
 * Bundles one album's details with its studio, event type and image list.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Album(
    val id: Int,
    val album_type: Int,
    val album_date: String,
    val album_name: String,
    val description: String,
     val studio: Studio,
    val event_type: EventType,
    val album_images: List<AlbumImage>
)
