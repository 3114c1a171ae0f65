/*
 * Carries the original and thumbnail URL strings for one image.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Detail(
    val original_url: String,
    val thumb_url: String
)
