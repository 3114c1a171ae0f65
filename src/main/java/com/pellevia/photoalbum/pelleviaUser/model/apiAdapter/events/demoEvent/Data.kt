/*
 * Wraps the event list in a single field; Datas has the same shape.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Data(
    val pellevia_events: List<PelleviaEvent>
)
