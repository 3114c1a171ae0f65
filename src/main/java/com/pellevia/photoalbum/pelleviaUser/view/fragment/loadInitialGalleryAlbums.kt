/*
 * Returns the DAO's gallery parent-category albums for the argument 2, running on the caller's
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

/**
 * Unlike the other helpers, this does not switch to Dispatchers.Default, and it throws
 * NullPointerException when pelleviaDao is null.
 */
internal suspend fun GalleryFragment.loadInitialGalleryAlbums(): List<Product> =
    pelleviaDao!!.findGalleryParentCategoryAlbums(2)
