package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until clearAll()
 * finishes.
 */
internal suspend fun GalleryFragment.clearAllPelleviaData() {
    withContext(Dispatchers.Default) { pelleviaDao!!.clearAll() }
}
