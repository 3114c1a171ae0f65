package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until deleteAll()
 * finishes.
 */
internal suspend fun GalleryFragment.deleteAllPelleviaData() {
    withContext(Dispatchers.Default) { pelleviaDao!!.deleteAll() }
}
