/*
 * Links a viewer user id to an album id and carries the nested album itself.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Albums(
    val id: Int,
    val album_id: Int,
    val viewer_user_id: Int,
    val created_at: String,
    val updated_at: String,
    val album: Album
)
