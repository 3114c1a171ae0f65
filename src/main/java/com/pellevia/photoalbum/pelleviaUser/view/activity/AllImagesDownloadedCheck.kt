/*
 * Runs the activity's all-images-downloaded query on the IO dispatcher and hands its Boolean back
 * to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AllImagesDownloadedCheck(private val activity: GalleryCurlActivity, private val albumId: Int) {

    suspend operator fun invoke(): Boolean = withContext(Dispatchers.IO) {
        activity.allImagesDownloadedQuery()
    }
}
