/*
 * Runs the activity's pendingDownloadImagesBlock on the IO dispatcher, suspending the caller until
 * that block returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckImagesPendingDownloadImages (private val activity:PreDesignedAlbumActivity){
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        activity.pendingDownloadImagesBlock()
    }
}
