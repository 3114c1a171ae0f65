/*
 * Wraps a single image string; equality and hashing depend on it alone.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class DownloadedImagesList(
    val image: String
)
