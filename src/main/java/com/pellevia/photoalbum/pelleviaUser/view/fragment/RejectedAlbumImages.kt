package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's images with status 2 off the main thread.
internal suspend fun RejectedAlbumFragment.loadRejectedImages(): List<PreDesignedAlbumImages> {
    // Both albumId and the DAO result are forced non-null, so a missing album ID or DAO throws
    // inside the IO context.
    return withContext(Dispatchers.IO) {
        pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 2)!!
    }
}
