package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws NullPointerException if pelleviaDao is null; suspends until refresh() returns.
 */
internal suspend fun GalleryFragment.refreshPelleviaDatabase() {
    withContext(Dispatchers.Default) { pelleviaDao!!.refresh() }
}
