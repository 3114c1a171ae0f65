/*
 * Immutable postal address where every field is required and pincode is stored as a number.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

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
