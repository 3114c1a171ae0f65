/*
 * Wraps one DataXX payload with its id and update_status, in the same shape as Album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Video(
    val data: DataXX,
    val id: Int,
    val update_status: Int
)
