/*
 * Pairs a UserDetail with an integer last_updated_at value in one immutable result.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileResult (
    val last_updated_at: Int,
    val user: UserDetail
)
