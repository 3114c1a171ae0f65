/*
 * Event record combining a list of CoverImage, a Studio and a UrlProtection.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

/**
 * Reassigning event_category_name changes this event's equality and hash code.
 */
data class PelleviaEvent(
        val cover_image: List<CoverImage>,
        var event_category_name: String,
        val id: Int,
        val last_updated_at: Int,
        val login_required: Int,
        val name: String,
        val studio: Studio,
        val url_protection: UrlProtection,
        val visibility_count: Int
)
