/*
 * Wraps a DataXXXXX record with an id and update status; EventsData keeps a list of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Duration(
    val data: DataXXXXX,
    val id: Int,
    val update_status: Int
)
