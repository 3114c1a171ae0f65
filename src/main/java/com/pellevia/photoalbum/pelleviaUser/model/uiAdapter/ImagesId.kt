/*
 * Pairs an image id with an integer type code; UnDownloadedImageData holds lists of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class ImagesId(
    val id: Int,
    val type: Int,
)
