/*
 * Event record in which only event_category_name is var, so it alone can be reassigned after
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Events(
    val cover_image: List<CoverImage>,
    val id: Int,
    var event_category_name: String,
    val login_required: Int,
    val name: String,
    val studio: Studio,
    val url_protection: UrlProtection,
    val visibility_count: Int,
    val last_updated_at: Int
)
