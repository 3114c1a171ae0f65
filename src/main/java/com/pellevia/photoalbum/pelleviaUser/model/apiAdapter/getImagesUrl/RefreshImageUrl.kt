/*
 * Top-level wrapper whose data field holds the image list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class RefreshImageUrl(
    val data: Data
)
