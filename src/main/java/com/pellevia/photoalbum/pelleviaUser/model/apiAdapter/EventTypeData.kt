/*
 * Pairs an Int event type id with its String name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypeData(
    val id: Int,
    val name: String
)
