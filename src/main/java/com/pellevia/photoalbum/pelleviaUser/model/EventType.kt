/*
 * Immutable record pairing an event type's numeric id with its name.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class EventType(
    val id: Int,
    val name: String
)
