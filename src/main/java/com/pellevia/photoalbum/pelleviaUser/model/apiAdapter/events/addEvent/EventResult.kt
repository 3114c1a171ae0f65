/*
 * Wraps a Data payload; eventType defaults to 1 when the caller omits it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class EventResult(
    val data: Data,
    val eventType: Int=1
)
