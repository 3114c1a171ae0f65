package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

/**
 * Decoded album images kept on disk, one file per image name, in a folder under the app's
 * external files directory (for example ".images/ed"). When the files pass the size limit the
 * least recently used ones are deleted. A read of a missing entry throws IllegalStateException,
 * which the callers catch to decode the image again and put it back.
 */
class DiskImageCache(builder: DiskImageCacheBuilder) : ImageCacheContainer() {

    private val cacheDir: File = builder.cacheDir
    private val maxSize: Long = builder.maxSize

    class DiskImageCacheBuilder(context: Context, folderName: String) {
        internal val cacheDir = File(context.getExternalFilesDir(null) ?: context.filesDir, folderName)
        internal var maxSize = DEFAULT_MAX_SIZE

        /** Limit in bytes. */
        fun setSize(size: Int) {
            maxSize = size.toLong()
        }

        /** Limit in bytes. */
        fun setMaxSize(size: Long) {
            maxSize = size
        }
    }

    @Synchronized
    fun init() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        trimToSize()
    }

    override fun initDiskCache() = init()

    fun open() = init()

    @Synchronized
    fun put(key: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val file = fileFor(key)
        try {
            FileOutputStream(file).use { out ->
                bitmap.compress(if (bitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)
            }
        } catch (e: IOException) {
            file.delete()
            return
        }
        trimToSize()
    }

    fun putBitmap(key: String, bitmap: Bitmap?) = put(key, bitmap)

    fun addBitmap(key: String, bitmap: Bitmap?) = put(key, bitmap)

    fun addToDiskCache(key: String, bitmap: Bitmap?) = put(key, bitmap)

    fun putToDiskCache(key: String, bitmap: Bitmap?) = put(key, bitmap)

    fun saveBitmapToDiskCache(key: String, bitmap: Bitmap?) = put(key, bitmap)

    /**
     * Throws IllegalStateException when the image is not in the cache or cannot be decoded.
     */
    @Synchronized
    fun getBitmapFromDiskCache(key: String): Bitmap {
        val file = fileFor(key)
        val bitmap = (if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null)
            ?: throw IllegalStateException("no cached image for $key")
        file.setLastModified(System.currentTimeMillis())
        return bitmap
    }

    fun getBitmap(key: String): Bitmap = getBitmapFromDiskCache(key)

    @Synchronized
    fun remove(key: String) {
        fileFor(key).delete()
    }

    fun removeBitmap(key: String) = remove(key)

    fun removeFromDiskCache(key: String) = remove(key)

    /** Deletes the least recently used files until the cache is within its limit. */
    @Synchronized
    override fun flush() = trimToSize()

    fun flushDiskCache() = flush()

    override fun close() = flush()

    fun closeDiskCache() = close()

    @Synchronized
    fun clear() {
        cacheDir.listFiles()?.forEach { it.delete() }
    }

    fun clearDiskCache() = clear()

    override fun clearCache() = clear()

    private fun trimToSize() {
        val files = cacheDir.listFiles() ?: return
        var total = files.sumOf { it.length() }
        for (file in files.sortedBy { it.lastModified() }) {
            if (total <= maxSize) {
                break
            }
            total -= file.length()
            file.delete()
        }
    }

    private fun fileFor(key: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(cacheDir, digest.joinToString("") { "%02x".format(it) })
    }

    companion object {
        private const val DEFAULT_MAX_SIZE = 50L * 1024 * 1024
        private const val COMPRESS_QUALITY = 90

        /** The app's heap limit in megabytes, 0 when it cannot be read. */
        fun getMaxMemory(context: Context): Int {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            return activityManager?.memoryClass ?: 0
        }

        /** A disk limit as large as the app's heap limit, in bytes. */
        fun getMaximumCacheSize1(context: Context): Long = getMaxMemory(context).toLong() * 1024 * 1024
    }
}
