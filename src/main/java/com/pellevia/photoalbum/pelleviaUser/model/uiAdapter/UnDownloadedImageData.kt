/*
 * Wraps a list of ImagesId entries, each giving an image id and its type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class UnDownloadedImageData(
    val image_ids: List<ImagesId>
)
