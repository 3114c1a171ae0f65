/*
 * Pairs a DataXXX payload with an integer id and update_status value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Video(
    val data: DataXXX,
    val id: Int,
    val update_status: Int
)
