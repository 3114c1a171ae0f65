/*
 * Returns the same rows as loadWaitedAlbumImages1: the images for albumId with pair key 0, queried
 * on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DuplicatedCode")
suspend fun WaitedAlbumFragment.loadWaitedAlbumImages2(): List<PreDesignedAlbumImages> =
    withContext(Dispatchers.Default) {
        // If albumId or pelleviaDao is null, this throws NullPointerException.
        pelleviaDao?.findPreDesignedAlbumImagesByPair(
            albumId!!,
            0
        )!!
    }
