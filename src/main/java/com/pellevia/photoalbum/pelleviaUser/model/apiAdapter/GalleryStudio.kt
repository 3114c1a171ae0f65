/*
 * Studio nested in GalleryData, holding its address and Logo; no field is nullable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryStudio(
    val address: GalleryAddress,
    val description: String,
    val id: Int,
    val logo: Logo,
    val name: String,
    val random_url: String,
    val studio_random_id: String
)
