/*
 * Immutable record of a named span: id, date, start and end time strings, and Location entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXXXXX(
    val date: String,
    val end_time: String,
    val id: Int,
    val location: List<Location>,
    val name: String,
    val start_time: String
)
