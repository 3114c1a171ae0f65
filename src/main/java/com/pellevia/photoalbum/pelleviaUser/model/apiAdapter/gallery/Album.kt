/*
 * Wraps one album's DataX payload together with its numeric id and update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Album(
    val data: DataX,
    val id: Int,
    val update_status: Int
)
