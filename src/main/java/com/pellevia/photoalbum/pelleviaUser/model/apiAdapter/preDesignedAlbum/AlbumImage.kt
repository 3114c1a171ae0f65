/*
 * One image of an album; selected_status is a plain Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val selected_status: Int
)
