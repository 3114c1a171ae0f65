/*
 * Studio record nesting one Addresses value and a list of StudioLogo images.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Studio(
    val id: Int,
    val name: String,
    val description: String,
    val address: Addresses,
    val album_images: List<StudioLogo>

)
