/*
 * Holds one album record as read-only values: ids, album type and owner as numbers or strings,
 * dates kept as plain strings, plus a nested cover image, event type and category list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class StudioAlbum(
    val id: Int,
    val user_id: Int,
    val studio_id: String,
    val client_user_id: String,
    val album_type: Int,
    val album_date: String,
    val album_name: String,
    val event_type_id: String,
    val description: String,
    val album_url: String,
    val album_image_id: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val cover_image: CoverImage,
    val event_type: EventType,
    val album_categories: List<AlbumCategory>
)
