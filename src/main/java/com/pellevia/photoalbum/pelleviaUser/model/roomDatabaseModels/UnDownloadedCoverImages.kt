/*
 * Bundles an image string, its integer image_id and its extension into one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class UnDownloadedCoverImages(
    val image: String,
    val image_id: Int,
    val image_extension: String
)
