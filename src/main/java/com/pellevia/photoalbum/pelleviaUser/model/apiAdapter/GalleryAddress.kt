/*
 * Holds one address with an Int id and pincode; every other field is a String.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryAddress(
    val city: String,
    val country: String,
    val district: String,
    val id: Int,
    val locality: String,
    val pincode: Int,
    val state: String,
    val street: String
)
