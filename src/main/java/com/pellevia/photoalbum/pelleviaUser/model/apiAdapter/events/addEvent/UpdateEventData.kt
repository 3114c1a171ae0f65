/*
 * Wraps a read-only list of Events under the pellevia_events property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class UpdateEventData(
    val pellevia_events: List<Events>
)
