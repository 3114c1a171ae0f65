package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//region user detail
data class UserDetail(
    val completed_albums: Int,
    val email: String,
    val name: String,
    val phone_number: String,
    val pre_designed_albums: Int,
    val profile_image: String
)
//endregion
