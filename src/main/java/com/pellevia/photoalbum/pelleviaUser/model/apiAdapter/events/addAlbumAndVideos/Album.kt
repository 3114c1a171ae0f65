/*
 * Wraps a DataX payload together with its Int id and update_status value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Album(
    val data: DataX,
    val id: Int,
    val update_status: Int
)
