/*
 * Immutable address value with a numeric id; pincode is stored as an Int rather than as text.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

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
