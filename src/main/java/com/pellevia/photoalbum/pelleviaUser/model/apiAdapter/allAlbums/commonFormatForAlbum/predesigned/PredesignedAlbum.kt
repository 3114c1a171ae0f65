/*
 * Wraps AlbumData with an id and integer update status, the same way AlbumImages wraps
 * AlbumImageData.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class PredesignedAlbum(
    val id: Int,
    val update_status: Int,
    val data: AlbumData
)
