/*
 * Pairs a video name with its url, both held as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventsVideosData(
    val name: String,
    val url: String
)
