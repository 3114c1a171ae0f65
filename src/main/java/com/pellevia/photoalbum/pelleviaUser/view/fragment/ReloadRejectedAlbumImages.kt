/*
 * Runs the same album image query as loadRejectedAlbumImages on the IO dispatcher and returns a
 * freshly read list.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RejectedAlbumFragment.reloadRejectedAlbumImages(): List<PreDesignedAlbumImages> {
      return withContext(Dispatchers.IO){
        // A missing albumId, pelleviaDao or query result throws NullPointerException.
        pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId?:throw NullPointerException(), 2)
            ?: throw NullPointerException()
    }
}
