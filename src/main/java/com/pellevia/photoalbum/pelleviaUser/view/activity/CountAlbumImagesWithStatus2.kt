package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Counts images with status 2 off the main thread; throws if albumId or pelleviaDao is null.
 */
private suspend fun PreDesignedAlbumActivity.countAlbumImagesWithStatus2() = withContext(Dispatchers.Default) {
    pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 2)!!.size
}
