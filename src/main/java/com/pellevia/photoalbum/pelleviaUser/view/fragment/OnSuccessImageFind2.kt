package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DuplicatedCode")
suspend fun WaitedAlbumFragment.findImage(image: Image) = withContext(Dispatchers.Default) {
    // Returns null both when no row matches and when pelleviaDao is null.
    pelleviaDao?.findPreDesignedAlbumImage(image.id)
}
