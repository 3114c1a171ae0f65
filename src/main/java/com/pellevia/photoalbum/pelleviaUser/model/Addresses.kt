/*
 * Holds a single district string as an immutable data value.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Addresses(
    val district: String
)
