/*
 * Event held by AlbumData: id, Studio, event_type, date string and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PelleviaEvent(
    val id: Int,
    val studio: Studio,
    val event_type: String,
    val date: String,
    val name: String
)
