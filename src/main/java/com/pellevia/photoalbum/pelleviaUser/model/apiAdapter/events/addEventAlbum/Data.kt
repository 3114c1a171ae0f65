/*
 * Holds one Albums record, not a list, under the album property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Data(
    val album: Albums
)
