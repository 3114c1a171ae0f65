/*
 * Wraps one event list's details together with its id and an integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PelleviaEventList(
    val data: PelleviaEventListData,
    val id: Int,
    val update_status: Int
)
