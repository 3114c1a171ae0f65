/*
 * Immutable record; equality and hashing use all three properties.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class Logo(
        val id: Int,
        val image: String,
        val name: String
)
