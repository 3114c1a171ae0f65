/*
 * Runs DecodedImageQueryTask on Dispatchers.Default and returns the original photo URLs of the
 * album.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetDecodedImageTask(private val activity: GalleryCurlActivity) {
    suspend fun run(): List<SingleAlbumOriginalPhotoUrl>? {
        return withContext(Dispatchers.Default) {
            // A NullPointerException from a null DAO or album id passes out of run to the caller.
            DecodedImageQueryTask(activity).run()
        }
    }
}
