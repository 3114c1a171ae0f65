/*
 * Shows a photo album as a page-curl book: the CurlView asks PageProvider to fill each page index
 * k, and the provider maps k onto albumImagesMap entries, each a list of image names read at index
 * 0 and 1. For every page it first stores the two names of the visible spread in PrefsStore under
 * imageNameFirst and imageNameSecond, then fills side 1 and side 2 of the CurlPage with a loaded
 * bitmap or a gray color. A decoding OutOfMemoryError falls back to sampleEmptyBitmap so a side is
 * still filled. CacheAsyncTask runs image cache operations off the main thread, chosen by the
 * MESSAGE_* codes. albumImagesMap has to be filled before the view asks for pages, because every
 * lookup indexes its keys by position.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener,

    ProgressListener, ApiResponseListener, PhotoMarker {
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    var bitmap: Bitmap? = null
    var loadBitmap: Bitmap? = null
    var length = 0
    /**
     * Nullable; every CacheAsyncTask operation uses a safe call, so a null container makes the
     * task do nothing.
     */
    var imageCache1: ImageCacheContainer? = null
    /**
     * Order matters: updatePage turns the key set into an array and treats position k as page k,
     * and a LinkedHashMap keeps that position equal to insertion order. An empty string at index 0
     * or 1 of a value means that slot has no image.
     */
    var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    private var pageNumber = 1

    /**
     * Operation codes matched in CacheAsyncTask.doInBackground; the checks run in this order, so
     * if two codes were equal only the earlier operation would run.
     */
    private var MESSAGE_CLEAR: Int
    private val MESSAGE_INIT_DISK_CACHE: Int
    private val MESSAGE_FLUSH: Int
    private val MESSAGE_CLOSE: Int

    private inner class PageProvider : CurlView.CurlPageProvider {
        /**
         * Gets a page index k and the target size from the CurlView; a blank slot shows gray
         * rgb(180, 180, 180) unless the branch leaves the side untouched.
         */
        override fun updatePage(page: CurlPage, width: Int, height: Int, k: Int) {

            // Runs before any lookup, so the index is recorded even if a later step throws.
            setCurrentIndexValue(k)
            val keys = albumImagesMap.keys
            // Rebuilt on every call from the current map; key[k] throws
            // ArrayIndexOutOfBoundsException when k is not below the number of entries.
            val key = keys.toTypedArray<String>()


            AppUtils.logMessage("GalleryCurlActivity :", "updatePage Key Array : "+key.contentToString())

            // Entry for page k; the last-page, first-page and fallback branches read its second
            // name.
            val value = albumImagesMap[key[k]]

            AppUtils.logMessage("GalleryCurlActivity :", "K Value: $k" + "  -- " + mStateOfCurl)

            // Store the names of the images on the visible spread
            try {
                // State "0" stores names from the following entry (k+1), state "1" from entry k
                // itself; any other state stores nothing.
                if (mStateOfCurl == "0") {
                    if (k == 0 || k == 1) {
                        val list: ArrayList<String>? = try {
                            // With a single entry, key[1] throws ArrayIndexOutOfBoundsException, a
                            // subclass of IndexOutOfBoundsException, so the first entry is used
                            // instead.
                            albumImagesMap[key[1]]!!
                        } catch (e: IndexOutOfBoundsException) {
                            albumImagesMap[key[0]]!!
                        }
                        // With one slot empty, the first entry's second name becomes
                        // imageNameFirst: list ["a", ""] and first entry ["x", "y"] store "y" then
                        // "a". With both slots empty nothing is written and the earlier names
                        // stay.
                        if (list!![0].isNotEmpty() && list[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", list[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", albumImagesMap[key[0]]!![1])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", list[0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", albumImagesMap[key[0]]!![1])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", list[1])
                        }

                    } else if (k == (totalAlbumPaperSize-2)){
                        val value2 = albumImagesMap[key[totalAlbumPaperSize-1]]
                        PrefsStore.putString2(mContext!!, "imageNameFirst", value2!![0])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        if (value2[0].isNotEmpty() && value2[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        } else if (value2[0].isNotEmpty() && value2[1].isEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            // Example: last entry ["p", ""] and first entry ["x", "y"] store "p"
                            // then "x", so the missing name is filled from the first entry.
                            PrefsStore.putString2(mContext!!, "imageNameSecond", albumImagesMap[key[0]]!![0])
                        } else if (value2[0].isEmpty() && value2[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[1])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", albumImagesMap[key[0]]!![0])
                        } else {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        }

                    } else {
                        // Middle pages store the following entry's pair as is, empty strings
                        // included.
                        val value2 = albumImagesMap[key[k+1]]
                        PrefsStore.putString2(mContext!!, "imageNameFirst", value2!![0])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                    }

                } else if (mStateOfCurl == "1") {
                    if(k == 0){
                        val value2 = albumImagesMap[key[0]]
                        PrefsStore.putString2(mContext!!, "imageNameFirst", value2!![0])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])

                    } else if (k == (totalAlbumPaperSize-1)){
                        val value2 = albumImagesMap[key[totalAlbumPaperSize-1]]
                        PrefsStore.putString2(mContext!!, "imageNameFirst", value2!![0])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        if (value2[0].isNotEmpty() && value2[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        } else if (value2[0].isNotEmpty() && value2[1].isEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", albumImagesMap[key[0]]!![0])
                        } else if (value2[0].isEmpty() && value2[1].isNotEmpty()) {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[1])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", albumImagesMap[key[0]]!![0])
                        } else {
                            PrefsStore.putString2(mContext!!, "imageNameFirst", value2[0])
                            PrefsStore.putString2(mContext!!, "imageNameSecond", value2[1])
                        }

                    } else {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", value!![0])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", value[1])
                    }

                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Any array index past the end in the branches above, such as key[k+1] at the last
                // key position, falls back to entry k's pair.
                PrefsStore.putString2(mContext!!, "imageNameFirst", value!![0])
                PrefsStore.putString2(mContext!!, "imageNameSecond", value[1])
            }

            AppUtils.logMessage("GalleryCurlActivity :", "totalAlbumPaperSize : " + totalAlbumPaperSize + " , k : " + k)
            // Last page: side 1 gets entry k's second image only when both of its slots are
            // filled, otherwise gray; side 2 wraps around to the first entry's first image.
            if (totalAlbumPaperSize - 1 == k) {
                try {
                    val dataValue = albumImagesMap[key[k]]
                    if (dataValue!![0] != "" && albumImagesMap[key[k]]!![1] != "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if step 2 K::$k")
                        val imagePath = value?.get(1)!!
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), 1)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if step 1 K::$k")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    // The fallback goes through the same loader as the normal path, so the side
                    // still gets a bitmap of the requested size handling.
                    page.setBitmap(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                // Side 2 is filled from the first entry whatever entry k holds.
                try {
                    val dataValue = albumImagesMap[key[0]]
                    val imagePath = dataValue?.get(0)!!
                    page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(imagePath)), 2)
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }

            } else if (k == 0) {
                // First page: side 1 is entry 0's second image, or gray when that slot is empty.
                // For example, entry 0 ["", "c"] and entry 1 ["d", "e"] give side 1 "c" and side 2
                // "d".
                try {
                    val dataValue = albumImagesMap[key[k]]
                    if (dataValue!![1] == "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![1]}")
                        val imagePath = value?.get(1)!!
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    val nextIndex = k + 1
                    // Side 2 takes entry 1's first image only when both of entry 1's slots are
                    // filled; otherwise it is gray.
                    if (albumImagesMap[key[nextIndex]]!![0] != "" && albumImagesMap[key[nextIndex]]!![1] != "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 3 K::$k")
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList!![0])), 2)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }

            } else if (k == 1) {
                try {
                    // Same side-1 rule as page 0: only the second slot of entry k is checked.
                    val dataValue = albumImagesMap[key[k]]
                    if (dataValue!![1] == "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![0]}")
                        val imagePath = value?.get(1)!!
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    val nextIndex = k + 1
                    // Side 2 prefers the next entry's first image, then its second; next entry
                    // ["", "f"] gives "f". With both empty, neither setBitmap nor setColor runs,
                    // so side 2 keeps what it held before.
                    if (albumImagesMap[key[nextIndex]]!![0] == "") {
                        if (albumImagesMap[key[nextIndex]]!![1] != "") {
                            val nextImageList = albumImagesMap[key[nextIndex]]
                            AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                            page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[1])), 2)
                        }
                    } else {
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }

            } else {
                try {
                    val dataValue = albumImagesMap[key[k]]
                    // Other pages need both slots of entry k filled before showing its second
                    // image, unlike pages 0 and 1, which check only the second slot.
                    if (dataValue!![0] != "" && albumImagesMap[key[k]]!![1] != "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![0]}")
                        val imagePath = value[1]
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), 1)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    val nextIndex = k + 1
                    // Same next-entry rule as page 1, including leaving side 2 untouched when both
                    // slots are empty.
                    if (albumImagesMap[key[nextIndex]]!![0] == "") {
                        if (albumImagesMap[key[nextIndex]]!![1] != "") {
                            val nextImageList = albumImagesMap[key[nextIndex]]
                            AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                            page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[1])), 2)
                        }
                    } else {
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }

            }
        }
    }


    // Runs image cache operations off the main thread; params[0] selects the operation.
    @SuppressLint("StaticFieldLeak")
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {

        /**
         * params[0] must be an Int or the cast throws ClassCastException; an Int matching no code
         * does nothing, and the task always returns null.
         */
        override fun doInBackground(vararg params: Any): Void? {
            val task = params[0] as Int

            if (task == MESSAGE_CLEAR) {
                imageCache1?.clearCache()
            } else if (task == MESSAGE_INIT_DISK_CACHE) {
                imageCache1?.initDiskCache()
            } else if (task == MESSAGE_FLUSH) {
                imageCache1?.flush()
            } else if (task == MESSAGE_CLOSE) {
                imageCache1?.close()
            }
            return null
        }
    }
}
