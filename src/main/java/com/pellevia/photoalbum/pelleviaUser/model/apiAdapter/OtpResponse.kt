package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//OtpResponse model
data class OtpResponse(
        val success_message: String,
        val error_message: String
)
