/*
 * Holds a single success field typed as String, so callers compare text rather than a flag.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class fcmResponse (
    val success : String
)
