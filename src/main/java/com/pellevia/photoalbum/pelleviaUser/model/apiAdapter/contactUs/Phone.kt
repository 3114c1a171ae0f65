/*
 * Pairs an integer id with a phone number string, compared by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Phone(
    val id: Int,
    val phone_number: String
)
