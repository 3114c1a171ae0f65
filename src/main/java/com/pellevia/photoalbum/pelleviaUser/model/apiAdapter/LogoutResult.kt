package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//LogoutResult Model
data class LogoutResult(
    val success_message: String
)
