/*
 * Describes an event type by id and name, plus its list of SubCategory entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypes(
    val id: Int,
    val name: String,
    val sub_category: List<SubCategory>
)
