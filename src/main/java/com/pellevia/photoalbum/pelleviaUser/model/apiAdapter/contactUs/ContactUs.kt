package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

/**
 * Wrapper whose pellevia field holds the payload; status sits beside it at top level.
 */
data class ContactUs(
    val pellevia: Pellevia,
    val status: String
)
