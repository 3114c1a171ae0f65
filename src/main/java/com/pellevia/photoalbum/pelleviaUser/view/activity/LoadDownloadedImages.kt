package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryCurlActivity.loadDownloadedImages() =
    withContext(Dispatchers.IO) {
        // Throws if pelleviaDao or albumId is null; the query runs on the IO dispatcher, off the
        // caller's thread.
        pelleviaDao!!.findDownloadedImages(albumId!!)
    }
