package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Passes 0 where loadDownloadedImages passes 1; null if pelleviaDao is null, throws if albumId
 * is.
 */
suspend fun PreDesignedAlbumActivity.loadUnDownloadedImages(): List<PreDesignedAlbumImages>? {
    return withContext(s0.a()) {
        pelleviaDao?.findPreDesignedAlbumImagesByRange(albumId!!,0)
    }
}
