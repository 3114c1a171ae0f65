/*
 * Holds the list of images nested inside a RefreshImageUrl response.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Data(
    val images: List<Image>
)
