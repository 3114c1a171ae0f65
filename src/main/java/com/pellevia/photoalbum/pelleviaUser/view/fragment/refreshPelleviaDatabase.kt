package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException if pelleviaDao is null; suspends until refresh() returns.
 */
internal suspend fun GalleryFragment.refreshPelleviaDatabase() {
    withContext(s0.a()) { pelleviaDao!!.refresh() }
}
