/*
 * Immutable wrapper that holds one Datas value in its data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class UserEvent(
    val data: Datas
)
