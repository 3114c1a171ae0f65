/*
 * Describes an event by date string, type and name, nesting its studio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class PelleviaEvent(
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
