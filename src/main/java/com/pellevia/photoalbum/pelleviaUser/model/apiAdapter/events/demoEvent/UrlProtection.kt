/*
 * Immutable value holding an event's numeric passcode, random id and URL.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class UrlProtection(
    val passcode: Int,
    val pellevia_event_random_id: String,
    val url: String
)
