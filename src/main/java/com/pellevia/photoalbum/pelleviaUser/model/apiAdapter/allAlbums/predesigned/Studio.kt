/*
 * Holds one studio's id, name, district and logo; only studio_random_id can be reassigned after
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: Logo,
    var studio_random_id : String
)
