/*
 * Holds the fields of Addresses except id, in a different constructor order, so positional
 * arguments do not carry over between the two.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsAddresses(
    val street: String,
    val locality: String,
    val city: String,
    val district: String,
    val state: String,
    val country: String,
    val pincode: Int
)
