package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the Default dispatcher; throws if pelleviaDao is null, since the `!!` asserts it.
 */
suspend fun GalleryFragment.getInitialVideoList() = withContext(Dispatchers.Default) {
    pelleviaDao!!.findGalleryVideos(2)
}
