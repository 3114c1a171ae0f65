/*
 * Event an Album belongs to; date stays a raw String, unparsed.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class PelleviaEvent(
    val date: String,
    val event_type: String,
    val name: String,
    val studio: Studio
)
