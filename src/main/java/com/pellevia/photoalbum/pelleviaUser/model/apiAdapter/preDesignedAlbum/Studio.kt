/*
 * Studio record nested in each Album; its album_images list holds StudioLogo entries, not
 * AlbumImage.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Studio(
    val address: Address,
    val description: String,
    val id: Int,
    val name: String,
    val album_images :List<StudioLogo>
)
