/*
 * Immutable record of four contact strings, compared by value as a data class.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Pellevia(
    val address: String,
    val email: String,
    val phone_number: String,
    val website: String
)
