/*
 * Holds one album record with its nested user, client, event type, cover image and category list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

/**
 * Dates are kept as String and deleted_at as Any, so callers must parse or type-check them.
 */
data class Album(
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
    val user: User,
    val client: Client,
    val event_type: EventType,
    val cover_image: CoverImage,
    val album_categories: List<AlbumCategory>
)
