/*
 * Holds an image's name, extension, integer list_order and image string as one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class ClickedAlbumImagesList (
    val name: String,
    val image_extension: String, val list_order: Int, val image: String
)
