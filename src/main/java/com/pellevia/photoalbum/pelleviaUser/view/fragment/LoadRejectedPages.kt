/*
 * Adds a suspend extension to RejectedAlbumFragment that runs the paged DAO query on the IO
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// loads the current album's images whose event flag is 2
suspend fun RejectedAlbumFragment.loadRejectedPages(): List<PreDesignedAlbumImages?> {
    return withContext(Dispatchers.IO) {
        // Throws NullPointerException when pelleviaDao or the query result is null, and albumId!!
        // throws when albumId is unset.
        pelleviaDao?.findPreDesignedAlbumImagesPaged(albumId!!, 2) ?: throw NullPointerException()
    }
}
