/*
 * Carries a single event type name, with no id unlike EventTypeData.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventType(
    val name: String
)
