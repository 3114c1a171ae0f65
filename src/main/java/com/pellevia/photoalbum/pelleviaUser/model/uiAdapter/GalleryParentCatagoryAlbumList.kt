/*
 * Event id and name record that implements the fragment package's Product type, so it can be
 * passed wherever a Product is accepted.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class GalleryParentCatagoryAlbumList(
    val id: Int,
    val event_name: String
) : com.pellevia.photoalbum.pelleviaUser.view.fragment.Product
