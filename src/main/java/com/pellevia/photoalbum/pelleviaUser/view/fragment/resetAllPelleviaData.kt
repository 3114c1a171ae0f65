package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until resetAll()
 * finishes.
 */
internal suspend fun GalleryFragment.resetAllPelleviaData() {
    withContext(s0.a()) { pelleviaDao!!.resetAll() }
}
