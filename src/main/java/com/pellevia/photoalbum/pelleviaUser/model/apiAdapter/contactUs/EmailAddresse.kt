/*
 * Holds one email address string tagged with an Int id; Detail keeps a list of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class EmailAddresse(
    val address: String,
    val id: Int
)
