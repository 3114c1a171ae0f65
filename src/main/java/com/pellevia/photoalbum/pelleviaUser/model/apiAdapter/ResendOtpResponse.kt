/*
 * Holds a single read-only success message string and no other data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ResendOtpResponse(
    val success_message: String
)
