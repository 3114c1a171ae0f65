/*
 * Suspends the caller while pelleviaDao's refresh runs on the IO dispatcher, off the main thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.deleteGalleryAlbumImagesRefresh() {
     withContext(Dispatchers.IO) {
         // The !! throws if pelleviaDao is still null.
         pelleviaDao!!.refresh()
     }
}
