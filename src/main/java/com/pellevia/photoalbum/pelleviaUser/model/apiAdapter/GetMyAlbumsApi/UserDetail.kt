/*
 * Summarizes a user's profile; both exist_or_not fields are typed as integers rather than
 * booleans.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class UserDetail(
    val pre_designed_album_exist_or_not: Int,
    val completed_album_exist_or_not: Int,
    val email: String,
    val name: String,
    val phone_number: String,
    val gender: Int,
    val profile_image_url: String
)
