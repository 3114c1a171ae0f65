/*
 * Immutable studio record holding an id, name, district, a Logo and two random-id strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: Logo,
    val random_url: String,
    val studio_random_id: String
)
