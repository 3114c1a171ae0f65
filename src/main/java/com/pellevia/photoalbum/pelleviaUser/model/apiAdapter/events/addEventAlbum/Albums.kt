/*
 * Album record with an id, a name, its Image list and an integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Albums(
    val id: Int,
    val name: String,
    val images: List<Image>,
    val last_updated_at: Int
)
