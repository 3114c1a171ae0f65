/*
 * Immutable address record that holds a numeric id, street-to-country text fields and an Int
 * pincode.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Addresses(
    val city: String,
    val country: String,
    val district: String,
    val id: Int,
    val locality: String,
    val pincode: Int,
    val state: String,
    val street: String
)
