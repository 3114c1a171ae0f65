package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes by image id on the IO dispatcher; a null pelleviaDao makes this a no-op.
 */
suspend fun SelectedAlbumFragment.deletePreDesignedAlbum(image: Image)= withContext(Dispatchers.IO) {
    pelleviaDao?.deletePreDesignedAlbum(image.id)
}
