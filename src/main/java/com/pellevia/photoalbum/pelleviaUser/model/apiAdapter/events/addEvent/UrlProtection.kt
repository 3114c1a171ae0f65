/*
 * Pairs an event URL with an integer passcode and the event's random id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class UrlProtection(
    val passcode: Int,
    val pellevia_event_random_id: String,
    val url: String
)
