/*
 * Holds one share record in read-only fields; album_id is typed String while id and
 * sharealbumable_id are Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind

data class ShareAlbum(
    val album_id: String,
    val created_at: String,
    val id: Int,
    val sharealbumable_id: Int,
    val sharealbumable_type: String,
    val updated_at: String
)
