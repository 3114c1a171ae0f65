package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs clearAll on the IO dispatcher; throws if pelleviaDao is still null.
 */
suspend fun MainActivity.deleteGalleryAlbumImagesClearAll() {
     withContext(Dispatchers.IO) {
         pelleviaDao!!.clearAll()
     }
}
