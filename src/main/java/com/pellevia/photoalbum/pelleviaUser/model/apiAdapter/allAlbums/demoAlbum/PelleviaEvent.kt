/*
 * Names an event with its date and type as strings, plus its Studio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class PelleviaEvent(
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
