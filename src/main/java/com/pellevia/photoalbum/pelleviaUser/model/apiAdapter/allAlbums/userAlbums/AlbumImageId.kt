/*
 * Describes one album image: id, name and image string, original and thumbnail sizes as Long, and
 * selected_status as an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val thumb_size: Long,
    val selected_status: Int

)
