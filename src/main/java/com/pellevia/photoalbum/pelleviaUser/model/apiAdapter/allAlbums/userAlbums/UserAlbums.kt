/*
 * Top-level wrapper whose only property holds a single Data instance.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class UserAlbums(
    val data: Data
)
