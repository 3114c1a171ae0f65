/*
 * Holds a studio's id, name, description, Address and a list of StudioLogo entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AStudio(
    val id: Int,
    val name: String,
    val description: String,
    val address: Address,
    val album_images: List<StudioLogo>
)
