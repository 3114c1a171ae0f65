/*
 * Runs queryAlbumImagesByPairSecond on the IO dispatcher and returns its list, exceptions
 * included.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectedAlbumFragment.loadAlbumImagesOnIoSecond() = withContext(Dispatchers.IO) {
    queryAlbumImagesByPairSecond()
}
