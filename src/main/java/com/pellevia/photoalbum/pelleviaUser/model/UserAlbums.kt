/*
 * Bundles an action code, an error message, a list of Albums and an integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class UserAlbums(
    val action: Int,
    val error_message: String,
    val albums: List<Albums>,
    val last_updated_at: Int
)
