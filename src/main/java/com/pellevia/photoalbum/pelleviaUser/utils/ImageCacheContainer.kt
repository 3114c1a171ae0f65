package com.pellevia.photoalbum.pelleviaUser.utils

/**
 * The lifecycle of an image cache as the album screens drive it from their cache task:
 * set up, empty, write out and close. utils.cache.DiskImageCache is the cache that fills it.
 */
abstract class ImageCacheContainer {
    abstract fun initDiskCache()

    abstract fun clearCache()

    abstract fun flush()

    abstract fun close()
}
