/*
 * Describes an event by date, event_type and name, plus one Studio value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class PelleviaEvent(
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
