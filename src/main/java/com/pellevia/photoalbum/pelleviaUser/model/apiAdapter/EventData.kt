package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * The property name keeps the snake_case key pellevia_events so it maps to that key by name.
 */
data class EventData(
    val pellevia_events: List<PelleviaEvent>
)
