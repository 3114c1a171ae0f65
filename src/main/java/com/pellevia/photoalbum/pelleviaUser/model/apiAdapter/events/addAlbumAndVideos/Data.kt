package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

/**
 * pellevia_event holds an Events object; last_updated_at is an Int.
 */
data class Data(
    val pellevia_event: Events,
    val last_updated_at: Int
)
