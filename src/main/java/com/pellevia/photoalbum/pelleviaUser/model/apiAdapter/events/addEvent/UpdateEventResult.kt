/*
 * Outer wrapper whose single data field holds an UpdateEventData and its events.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class UpdateEventResult(
    val data: UpdateEventData
)
