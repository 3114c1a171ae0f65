package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

/**
 * The event sits under the pellevia_event key, so that property name must match it.
 */
data class Data(
    val pellevia_event: Events
)
