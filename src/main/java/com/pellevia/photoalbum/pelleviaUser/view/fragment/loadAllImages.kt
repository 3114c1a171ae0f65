package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Returns the DAO's list as is; throws NullPointerException when pelleviaDao is null.
 */
internal suspend fun GalleryFragment.loadAllImages(): List<Product> {
    return withContext(s0.a()) { pelleviaDao!!.findAllImages() }
}
