/*
 * Holds the same type and url pair as LContactUsSocialProfiles, plus an integer id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class SocialProfile(
    val id: Int,
    val type: String,
    val url: String
)
