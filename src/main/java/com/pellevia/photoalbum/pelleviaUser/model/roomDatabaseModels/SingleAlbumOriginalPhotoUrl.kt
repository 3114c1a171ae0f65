/*
 * Pairs an image string with its extension; equality compares both fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class SingleAlbumOriginalPhotoUrl(val image: String, val image_extension: String)
