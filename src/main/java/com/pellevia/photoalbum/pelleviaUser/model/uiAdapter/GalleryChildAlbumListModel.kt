/*
 * Album record tied to its event through event_id, with cover image id, album type, music,
 * orientation and size details; last_updated_at is a Long, while the other numeric fields are Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class GalleryChildAlbumListModel(
    val album_id: Int,
    val event_id: Int,
    val album_name: String,
    val cover_image_id: Int,
    val album_type: Int,
    val music: String,
    val last_updated_at: Long,
    val album_orientation_type: String,
    val number_of_half_images: Int,
    val album_image_size: String,
    val album_size: Int,
)
