package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DuplicatedCode")
suspend fun WaitedAlbumFragment.updateImageUrls(image: Image) = withContext(Dispatchers.Default) {
    // Runs off the main thread; skipped silently when pelleviaDao is null, returning null instead
    // of the DAO result.
    pelleviaDao?.updateImageNameAndExtension(
        image.id,
        image.detail.original_url,
        image.detail.thumb_url
    )
}
