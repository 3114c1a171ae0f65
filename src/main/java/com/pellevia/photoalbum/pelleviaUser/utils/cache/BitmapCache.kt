package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.graphics.Bitmap
import android.util.LruCache

/**
 * In-memory bitmaps by image name, limited to maxBytes of pixel data.
 */
class BitmapCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
