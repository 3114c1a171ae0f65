package com.pellevia.photoalbum.pelleviaUser.utils.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Bitmap sizing for the page images: callers compare a file's size with the maximum and, when it
 * is larger, decode it with BitmapFactory's inSampleSize instead of at full size.
 * The same helpers are reached under the names BitmapSizer (nested) and BitmapDecoder.
 */
object BitmapUtils {

    /** Image files above this many bytes are decoded sampled down. */
    private const val MAX_FILE_SIZE = 8L * 1024 * 1024

    /** Size of the file in bytes, 0 when it does not exist. */
    fun getFileSize(file: File): Long = if (file.exists()) file.length() else 0L

    fun getMaxFileSize(): Long = MAX_FILE_SIZE

    /**
     * Decodes the file keeping one pixel in sampleSize along each side. Null when the file
     * cannot be decoded.
     */
    fun decodeSampledBitmap(sampleSize: Int, file: File): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }

    fun decodeScaledBitmap(sampleSize: Int, file: File): Bitmap? = decodeSampledBitmap(sampleSize, file)

    fun getImageSize(file: File): Long = getFileSize(file)

    fun getMaxImageSize(): Long = getMaxFileSize()

    object BitmapSizer {
        fun getFileSize(file: File): Long = BitmapUtils.getFileSize(file)

        fun fileSize(file: File): Long = BitmapUtils.getFileSize(file)

        fun getMaxFileSize(): Long = BitmapUtils.getMaxFileSize()

        fun getMaxSize(): Long = BitmapUtils.getMaxFileSize()

        fun maxSize(): Long = BitmapUtils.getMaxFileSize()

        fun decodeSampledBitmap(sampleSize: Int, file: File): Bitmap? =
            BitmapUtils.decodeSampledBitmap(sampleSize, file)

        fun resize(sampleSize: Int, file: File): Bitmap? = BitmapUtils.decodeSampledBitmap(sampleSize, file)

        fun compress(sampleSize: Int, file: File): Bitmap? = BitmapUtils.decodeSampledBitmap(sampleSize, file)
    }
}
