/*
 * Wraps the event_types list, where each EventTypes entry carries its own sub_category list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventData1(
    val event_types: List<EventTypes>
)
