/*
 * Wraps a non-null read-only list of Album records, so equality compares list contents.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class Data(
    val albums: List<Album>
)
