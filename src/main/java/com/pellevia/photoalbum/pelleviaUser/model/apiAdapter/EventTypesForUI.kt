/*
 * Holds only an id and name, without the sub_category list that EventTypes carries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypesForUI(
    val id: Int,
    val name: String
)
