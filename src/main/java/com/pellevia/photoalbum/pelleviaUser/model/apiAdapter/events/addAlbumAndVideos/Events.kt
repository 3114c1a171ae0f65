/*
 * Wraps one EventsData payload with its own id and integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Events(
    val data: EventsData,
    val id: Int,
    val update_status: Int
)
