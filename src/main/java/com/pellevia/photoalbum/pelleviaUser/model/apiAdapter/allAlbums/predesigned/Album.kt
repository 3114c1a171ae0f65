/*
 * One album entry: its id, an update_status code and its AlbumData payload.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Album(
    val id: Int,
    val update_status: Int,
    val data: AlbumData
)
