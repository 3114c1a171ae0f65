package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Passes 1 where loadUnDownloadedImages passes 0; null if pelleviaDao is null, throws if albumId
 * is.
 */
suspend fun PreDesignedAlbumActivity.loadDownloadedImages(): List<PreDesignedAlbumImages>? {
    return withContext(s0.a()) {
        pelleviaDao?.findPreDesignedAlbumImagesByRange(albumId!!,1)
    }
}
