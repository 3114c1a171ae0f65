/*
 * Wraps a UserProfileEditData under a single data field, one nesting level above the profile
 * values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileEditResult (
    val data: UserProfileEditData
        )
