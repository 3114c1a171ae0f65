/*
 * Holds a title and description string pair; AboutUs wraps one instance.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs

data class About(
    val title: String,
    val description: String
)
