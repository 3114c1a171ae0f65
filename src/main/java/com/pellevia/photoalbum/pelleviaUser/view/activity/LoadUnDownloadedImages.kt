package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Passes 0 where loadDownloadedImages passes 1; null if pelleviaDao is null, throws if albumId
 * is.
 */
suspend fun PreDesignedAlbumActivity.loadUnDownloadedImages(): List<PreDesignedAlbumImages>? {
    return withContext(Dispatchers.Default) {
        pelleviaDao?.findPreDesignedAlbumImagesByRange(albumId!!,0)
    }
}
