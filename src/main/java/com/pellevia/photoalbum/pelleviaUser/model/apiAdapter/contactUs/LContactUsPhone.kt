/*
 * Holds a single phone_number, kept as a String rather than a number.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsPhone(
    val phone_number: String
)
