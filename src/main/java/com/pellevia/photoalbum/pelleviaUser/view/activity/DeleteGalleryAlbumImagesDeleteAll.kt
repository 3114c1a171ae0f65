package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs deleteAll on the IO dispatcher; throws if pelleviaDao is still null.
 */
suspend fun MainActivity.deleteGalleryAlbumImagesDeleteAll() {
     withContext(Dispatchers.IO) {
         pelleviaDao!!.deleteAll()
     }
}
