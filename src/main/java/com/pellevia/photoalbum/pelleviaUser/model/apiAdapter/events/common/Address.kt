/*
 * Immutable value holding a postal address with a numeric id and an integer pincode.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class Address(
        val city: String,
        val country: String,
        val district: String,
        val id: Int,
        val locality: String,
        val pincode: Int,
        val state: String,
        val street: String
)
