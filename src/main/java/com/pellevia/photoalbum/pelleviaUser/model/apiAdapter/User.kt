/*
 * Holds one user record as seventeen read-only values, and data-class equality compares every one
 * of them.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * token, deleted_at and reset_key are typed as non-null Any, so readers must check their type
 * before using them.
 */
data class User(
    val id: Int,
    val role_id: Int,
    val title: Int,
    val gender: Int,
    val first_name: String,
    val last_name: String,
    val phone_number: Long,
    val otp: Int,
    val email: String,
    val verified: Int,
    val token: Any,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val api_token: String,
    val is_admin: Int,
    val reset_key: Any
)
