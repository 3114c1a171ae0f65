/*
 * Fetches the album's pre-designed images on the IO dispatcher, suspending the caller until the
 * query is done.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RejectedAlbumFragment.loadRejectedAlbumImages(): List<PreDesignedAlbumImages> {
   return withContext(Dispatchers.IO){
        // Throws NullPointerException if albumId, pelleviaDao or the query result is null; the
        // fixed value 2 is passed as the second key.
        pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId?:throw NullPointerException(), 2)
            ?: throw NullPointerException()
    }

}
