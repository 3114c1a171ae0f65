package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until clearAll()
 * finishes.
 */
internal suspend fun GalleryFragment.clearAllPelleviaData() {
    withContext(s0.a()) { pelleviaDao!!.clearAll() }
}
