/*
 * Wraps one original_url string; equality and hashing depend on it alone.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class OriginalImagesCount(
    val original_url: String
)
