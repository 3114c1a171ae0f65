/*
 * Asks the activity's DAO for the original photo URLs of the activity's current album.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl

class DecodedImageQueryTask(private val activity: GalleryCurlActivity) {
    suspend fun run(): List<SingleAlbumOriginalPhotoUrl>? {
        // If pelleviaDao or albumId is null, this throws NullPointerException instead of returning
        // null.
        return (activity.pelleviaDao ?: throw NullPointerException()).findSingleAlbumOriginalPhotoUrls(activity.albumId ?: throw NullPointerException())
    }
}
