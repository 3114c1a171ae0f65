package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the count query on the Dispatchers.Default dispatcher and returns it.
 */
suspend fun GalleryCurlActivity.AlbumImageCountLoad(): Int {
    return withContext(Dispatchers.Default) {
        AlbumImageCountQuery()
    }
}
