/*
 * Pairs an EventData payload with its id and update_status; HomeGalleryListModel holds a list of
 * these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Data(
    val id: Int,
    val update_status: Int,
    val data: EventData
)
