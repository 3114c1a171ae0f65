/*
 * Wraps a DataXXXX record with its own id and integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Invitation(
    val data: DataXXXX,
    val id: Int,
    val update_status: Int
)
