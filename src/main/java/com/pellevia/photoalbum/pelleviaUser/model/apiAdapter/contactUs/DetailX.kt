/*
 * Immutable record that pairs an Int id with name and website strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DetailX(
    val id: Int,
    val name: String,
    val website: String
)
