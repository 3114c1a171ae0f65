package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Co-routine:
 * Loads the image names of the current album that are pending download from room database.
 */
class CheckImagesPendingDownloadLoader(private val activity: PreDesignedAlbumActivity) {
    /**
     * Throws NullPointerException if albumId is null; returns null when pelleviaDao is null,
     * without querying.
     */
    suspend fun load() = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.findImageNames(activity.albumId!!)
    }
}
