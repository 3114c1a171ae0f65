/*
 * Wraps a single image string; Studio holds a list of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class StudioLogo(
    val image: String
)
