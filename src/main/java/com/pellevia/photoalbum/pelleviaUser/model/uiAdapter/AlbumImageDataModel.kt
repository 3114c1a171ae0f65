/*
 * Holds one album image as two strings: the image value and its file extension.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class AlbumImageDataModel(

    val image: String,
    val image_extension: String
)
