package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivity {
    /**
     * Runs on Dispatchers.IO so the database write stays off the main thread; when pelleviaDao is
     * null the call is skipped and the result is null.
     */
    private suspend fun onAlbumClick(albumId: Int) = withContext(Dispatchers.IO) {
        pelleviaDao?.updateAlbumVisibility(albumId, 1)
    }

    private suspend fun loadDemoPredesignedAlbums() = withContext(Dispatchers.IO) {
        pelleviaDao?.findAllAlbumGroups()
    }

    private suspend fun loadPendingPredesignedDownloadImages() = withContext(Dispatchers.IO) {
        pelleviaDao?.findAllPreDesignedAlbumImages()
    }

    /**
     * Same query as loadPendingPredesignedDownloadImages.
     */
    private suspend fun loadPredesignedCoverCursor() = withContext(Dispatchers.IO) {
        pelleviaDao?.findAllPreDesignedAlbumImages()
    }
}
