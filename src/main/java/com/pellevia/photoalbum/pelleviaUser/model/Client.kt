/*
 * Immutable data class holding one client account's identity, contact, verification and timestamp
 * fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model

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
    val updated_at: String,
    val deleted_at: Any
)
