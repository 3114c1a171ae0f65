package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Co-routine:
 * Loads the pre designed album images of the current album from the room database,
 * used to check whether the album can be downloaded.
 */
class CheckAbleToDownloadOrNotPdImagesLoader(private val activity: PreDesignedAlbumActivity) {
    /**
     * Runs the query on Dispatchers.Default so the caller's thread is not blocked; returns null
     * when pelleviaDao is null.
     */
    suspend fun load() = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.findPreDesignedAlbumImagesByRange(activity.albumId!!,0)
    }
}
