/*
 * Outermost wrapper whose single data field leads to the Data holding the album list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class UserCompletedAndPredesigned(
    val data: Data
)
