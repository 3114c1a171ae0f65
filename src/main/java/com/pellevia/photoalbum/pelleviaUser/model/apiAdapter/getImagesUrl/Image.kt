/*
 * One image record pairing its URL Detail with id, status and type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Image(
    val detail: Detail,
    val id: Int,
    val status: String,
    val type: Int
)
