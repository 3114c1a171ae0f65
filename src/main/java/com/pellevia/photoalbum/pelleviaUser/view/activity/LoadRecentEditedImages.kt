package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws when albumId or pelleviaDao is null, so callers always get a non-null list.
 */
suspend fun PreDesignedAlbumActivity.loadRecentEditedImages(): List<RecentEditedPdImage> {
    return withContext(Dispatchers.Default) {
        pelleviaDao?.findCategories(albumId!!)!!
    }
}
