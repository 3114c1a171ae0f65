/*
 * Holds only an email address string and, unlike EmailAddresse, no id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsEmailAddress(
    val address: String
)
