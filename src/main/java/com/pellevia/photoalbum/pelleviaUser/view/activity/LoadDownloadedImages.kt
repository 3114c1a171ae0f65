package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryCurlActivity.loadDownloadedImages() =
    withContext(Dispatchers.IO) {
        // Throws if pelleviaDao or albumId is null; the query runs on the IO dispatcher, off the
        // caller's thread.
        pelleviaDao!!.findDownloadedImages(albumId!!)
    }

/**
 * Passes 1 where loadUnDownloadedImages passes 0; null if pelleviaDao is null, throws if albumId
 * is.
 */
suspend fun PreDesignedAlbumActivity.loadDownloadedImages(): List<PreDesignedAlbumImages>? {
    return withContext(Dispatchers.Default) {
        pelleviaDao?.findPreDesignedAlbumImagesByRange(albumId!!,1)
    }
}
