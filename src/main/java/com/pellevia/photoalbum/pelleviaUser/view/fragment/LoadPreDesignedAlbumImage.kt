/*
 * Looks up the stored pre-designed album image for an image's id on the IO dispatcher; nothing
 * happens when pelleviaDao is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RejectedAlbumFragment.loadPreDesignedAlbumImage(it: Image) {
    withContext(Dispatchers.IO) {
        pelleviaDao?.findPreDesignedAlbumImage(it.id)
    }
}
