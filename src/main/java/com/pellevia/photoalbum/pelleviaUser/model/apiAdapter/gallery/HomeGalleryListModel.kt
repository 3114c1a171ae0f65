/*
 * Root of the gallery tree, with an error_message: each Data entry leads through EventData to
 * albums and videos.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class HomeGalleryListModel(
    val data: List<Data>,
    val last_updated_at: Long,
    val error_message: String
)
