/*
 * Counts the album's pre-designed images with status 0 on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PreDesignedAlbumActivity.countAlbumImagesWaiting() = withContext(Dispatchers.Default) {
    // A null albumId, pelleviaDao or query result throws NullPointerException.
    pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 0)!!.size
}
