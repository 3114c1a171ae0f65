package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Co-routine:
 * Loads album groups from room database.
 */
class CheckImagesAllAlbumGroupsLoader(private val activity: PreDesignedAlbumActivity) {
    /**
     * Queries on Dispatchers.Default; yields null rather than an empty result when pelleviaDao is
     * null.
     */
    suspend fun load() = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.findAllAlbumGroups()
    }
}
