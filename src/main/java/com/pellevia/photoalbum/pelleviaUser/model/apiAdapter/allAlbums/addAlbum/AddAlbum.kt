/*
 * Outermost wrapper of the nested model, reaching the album through data.album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class AddAlbum(
    val data: Data
)
