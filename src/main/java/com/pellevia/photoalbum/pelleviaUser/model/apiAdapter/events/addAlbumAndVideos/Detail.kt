/*
 * Immutable record holding an id, a name and an integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Detail(
    val id: Int,
    val name: String,
    val update_status: Int
)
