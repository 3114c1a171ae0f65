package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Co-routine:
 * Checks pre designed album status from room database.
 */
class CheckForAlbumStatusLoader(private val activity: PreDesignedAlbumActivity) {
    /**
     * Runs off the caller's thread; albumId must be set or !! throws before any query runs.
     */
    suspend fun load() = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.countTypes(activity.albumId!!) }
    }
