/*
 * Describes one event with its cover images, owning studio and URL protection; only
 * event_category_name is a var, so it alone can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class PelleviaEvent(
    val id: Int,
    val name: String,
    var event_category_name: String,
    val cover_image: List<CoverImage>,
    val login_required: Int,
    val visibility_count: Int,
    val studio: Studio,
    val url_protection: UrlProtection,
    val last_updated_at: Int
)
