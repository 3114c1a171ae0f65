/*
 * Carries a contact reply; its var fields can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ContactUsResult(
    var action: Int,
    var status: String,
    var studio: String
)
