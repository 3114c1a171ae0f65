/*
 * Immutable value pair of a social profile's type and url strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsSocialProfiles(
    val type: String,
    val url: String
)
