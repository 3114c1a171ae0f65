/*
 * Immutable record holding an id, a name and a url string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXXX(
    val id: Int,
    val name: String,
    val url: String
)
