package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until resetAll()
 * finishes.
 */
internal suspend fun GalleryFragment.resetAllPelleviaData() {
    withContext(Dispatchers.Default) { pelleviaDao!!.resetAll() }
}
