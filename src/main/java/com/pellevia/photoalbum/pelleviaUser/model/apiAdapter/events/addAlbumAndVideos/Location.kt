/*
 * Immutable postal location with text fields from street to country, plus an integer id and
 * pincode.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Location(
    val id: Int,
    val street: String,
    val locality: String,
    val city: String,
    val district: String,
    val state: String,
    val country: String,
    val pincode: Int
)
