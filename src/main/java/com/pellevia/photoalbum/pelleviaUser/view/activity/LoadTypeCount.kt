package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Returns null when pelleviaDao is null; albumId must be set.
 */
suspend fun PreDesignedAlbumActivity.loadTypeCount():Int? {
     return withContext(s0.a()) {
        pelleviaDao?.countTypes(albumId!!)
    }
}
