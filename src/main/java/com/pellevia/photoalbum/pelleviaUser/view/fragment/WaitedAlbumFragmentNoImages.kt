package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WaitedAlbumFragment.checkNoImagesAlbumImages(): List<PreDesignedAlbumImages>
{
    // Queries the album's images with status 0 on a background dispatcher.

    return withContext(Dispatchers.IO) {
        // A null pelleviaDao or a null query result ends the call with NullPointerException
        // instead of returning an empty list.
        pelleviaDao?.findPreDesignedAlbumImagesByPair(albumId!!, 0)
            ?: throw NullPointerException()
    }
}
