package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the DAO's list as is; throws NullPointerException when pelleviaDao is null.
 */
internal suspend fun GalleryFragment.loadAllImages(): List<Product> {
    return withContext(Dispatchers.Default) { pelleviaDao!!.findAllImages() }
}
