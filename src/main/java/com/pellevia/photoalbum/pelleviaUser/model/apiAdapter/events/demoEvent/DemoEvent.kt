/*
 * Pairs the Data wrapper with event_type, which defaults to 3 when the constructor is called
 * without it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class DemoEvent(
    val data: Data,
    val event_type: Int = 3
)
