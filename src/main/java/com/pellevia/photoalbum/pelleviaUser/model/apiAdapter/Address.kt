/*
 * Wraps a single read-only district string, with data-class equality and copy.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Address (
    val district : String
)
