/*
 * Fetches, on the Default dispatcher, the fragment's pre-designed album images for its albumId
 * paired with 1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadNoImagesAlbumImages(fragment: SelectedAlbumFragment) = withContext(Dispatchers.Default) {
    fragment
        .pelleviaDao!!
        .findPreDesignedAlbumImagesByPair(fragment.albumId!!, 1)
}
