package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the query on the IO dispatcher and always asks for page 1. Throws if albumId is null or if
 * pelleviaDao is null.
 */
suspend fun SelectedAlbumFragment.loadPreDesignedAlbumImages(): List<PreDesignedAlbumImages> = withContext(Dispatchers.IO) {
    pelleviaDao?.findPreDesignedAlbumImagesPaged(albumId!!, 1)!!
}
