package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns null when pelleviaDao is null; albumId must be set.
 */
suspend fun PreDesignedAlbumActivity.loadTypeCount():Int? {
     return withContext(Dispatchers.Default) {
        pelleviaDao?.countTypes(albumId!!)
    }
}
