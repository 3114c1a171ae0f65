package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Co-routine:
 * Loads albums from room database.
 */
class CheckImagesAllAlbumsLoader(private val activity: PreDesignedAlbumActivity) {
    /**
     * Result is null when pelleviaDao is null, so callers must handle null besides an empty list.
     */
    suspend fun load() = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.findAlbumsByTriple(1,0,0) }
    }
