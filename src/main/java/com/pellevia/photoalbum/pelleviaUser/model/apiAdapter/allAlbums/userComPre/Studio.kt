/*
 * Studio record nesting a non-null Address and Logo beside its id, name and description.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class Studio(
    val address: Address,
    val description: String,
    val id: Int,
    val logo: Logo,
    val name: String
)
