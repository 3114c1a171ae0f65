/*
 * Outer wrapper whose data field leads through Data to one Albums and its images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class EventAlbumImagesResult(
    val data: Data
)
