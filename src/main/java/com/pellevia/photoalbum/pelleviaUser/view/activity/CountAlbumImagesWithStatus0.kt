package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the lookup on Dispatchers.Default; throws if albumId or pelleviaDao is null.
 */
private suspend fun PreDesignedAlbumActivity.countAlbumImagesWithStatus0() = withContext(Dispatchers.Default) {
    pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 0)!!.size
}
