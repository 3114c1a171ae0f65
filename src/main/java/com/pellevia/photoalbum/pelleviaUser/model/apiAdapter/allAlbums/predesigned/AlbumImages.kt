/*
 * Wraps one AlbumImageData with its own id and update_status code.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class AlbumImages(
    val id: Int,
    val update_status: Int,
    val data: AlbumImageData
)
