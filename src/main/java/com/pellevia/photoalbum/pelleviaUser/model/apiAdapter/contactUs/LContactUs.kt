/*
 * Wraps a single string; value is a var, so it can change after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUs(
    var value: String
)
