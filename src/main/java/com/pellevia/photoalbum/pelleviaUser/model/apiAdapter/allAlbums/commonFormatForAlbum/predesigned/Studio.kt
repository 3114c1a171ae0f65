/*
 * Holds studio details and its Logo; only studio_random_id can be reassigned.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: Logo,
    var studio_random_id:String
)
