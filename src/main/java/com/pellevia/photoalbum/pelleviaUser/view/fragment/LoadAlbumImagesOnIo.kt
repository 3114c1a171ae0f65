/*
 * Runs queryAlbumImagesByPair on the IO dispatcher; its null-albumId or null-DAO exceptions reach
 * the caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectedAlbumFragment.loadAlbumImagesOnIo() = withContext(Dispatchers.IO) {
    queryAlbumImagesByPair()
}
