/*
 * Immutable holder of an integer passcode, random id and URL.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class UrlProtection(
        val passcode: Int,
        val pellevia_event_random_id: String,
        val url: String
)
