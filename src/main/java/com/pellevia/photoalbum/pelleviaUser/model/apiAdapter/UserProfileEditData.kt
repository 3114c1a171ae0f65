/*
 * Carries an edited profile's name, numeric gender code and profile image URL as immutable values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileEditData (
    val name: String,
    val gender: Int,
    val profile_image_url: String
)
