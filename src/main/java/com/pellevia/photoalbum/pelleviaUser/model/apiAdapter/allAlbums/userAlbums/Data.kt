/*
 * Holds the list of Albums wrappers; each album is reached through albums[i].album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Data(
    val albums: List<Albums>
)
