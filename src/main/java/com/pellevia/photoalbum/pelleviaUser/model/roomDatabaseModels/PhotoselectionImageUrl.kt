/*
 * Groups p_image and p_image_extension strings with the integer p_album_id into one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class PhotoselectionImageUrl(
    val p_image: String, val p_image_extension: String, val p_album_id: Int
)
