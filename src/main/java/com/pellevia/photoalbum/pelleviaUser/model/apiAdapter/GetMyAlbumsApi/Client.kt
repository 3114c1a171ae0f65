/*
 * Immutable value for a client record: name, phone, email, integer role, title, gender and
 * verified codes, an otp, a token and string timestamps.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Client(
    val id: Int,
    val role_id: Int,
    val title: Int,
    val gender: Int,
    val first_name: String,
    val last_name: String,
    val phone_number: String,
    val otp: Int,
    val email: String,
    val verified: Int,
    val token: String,
    val created_at: String,
    val updated_at: String
)
