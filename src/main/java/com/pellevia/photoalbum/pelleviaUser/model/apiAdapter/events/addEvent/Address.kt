/*
 * Minimal address value holding only city, district and an integer id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Address(
    val city: String,
    val district: String,
    val id: Int
)
