package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException when pelleviaDao is null; the caller suspends until deleteAll()
 * finishes.
 */
internal suspend fun GalleryFragment.deleteAllPelleviaData() {
    withContext(s0.a()) { pelleviaDao!!.deleteAll() }
}
