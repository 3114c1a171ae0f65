/*
 * Minimal image reference made of an integer id with image and name strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
