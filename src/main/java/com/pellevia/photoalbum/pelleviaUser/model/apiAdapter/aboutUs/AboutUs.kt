/*
 * Wraps a single About value, nesting its title and description one level deeper.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs

data class AboutUs(
    val about: About
)
