/*
 * Describes an event by its owning Studio, type and name, with the date kept as a plain String.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class PelleviaEvent(
    val id: Int,
    val studio: Studio,
    val event_type: String,
    val date: String,
    val name: String
)
