/*
 * Wraps exactly one CoverImageData, not a collection, with an id and update flag.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class CoverImageList(
    val data: CoverImageData,
    val id: Int,
    val update_status: Int
)
