/*
 * Groups the token fields (access, refresh, type, expiry) with album counts and user_name into one
 * immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Data(
    val access_token: String,
    val expires_in: Long,
    val refresh_token: String,
    val token_type: String,
    val pre_designed_albums: Int,
    val completed_albums: Int,
    val user_name: String
)
