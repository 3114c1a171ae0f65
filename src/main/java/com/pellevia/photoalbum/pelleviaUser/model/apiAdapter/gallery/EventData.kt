/*
 * Groups Album and Video entries under one event_category_name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class EventData(
    val event_category_name: String,
    val albums: List<Album>,
    val videos: List<Video>
)
