/*
 * Runs InsertCompletedAlbumTask on Dispatchers.Default, and the caller stays suspended until
 * InsertAlbums has stored the response.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnSuccessTask(private val activity: GalleryCurlActivity, private val response: Any) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            InsertCompletedAlbumTask(activity, response).run()
        }
    }
}
