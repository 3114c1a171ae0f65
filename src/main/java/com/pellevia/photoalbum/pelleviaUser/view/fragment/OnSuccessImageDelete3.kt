package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DuplicatedCode")
suspend fun WaitedAlbumFragment.deleteImage(image: Image) = withContext(Dispatchers.Default) {
    // Deletes by image.id on a background dispatcher; no-op when pelleviaDao is null.
    pelleviaDao?.deletePreDesignedAlbum(image.id)
}
