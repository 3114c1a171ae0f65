package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * Holds PelleviaEventList items, where EventData holds PelleviaEvent items.
 */
data class EventsData(
    val pellevia_events: List<PelleviaEventList>
)
