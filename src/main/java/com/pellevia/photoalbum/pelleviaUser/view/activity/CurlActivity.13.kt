/*
 * Shows an album as a page-curl view, where PageProvider answers CurlView's page requests using
 * albumImagesMap, whose key order is the sheet order and whose values hold each sheet's two image
 * names. For every requested index, updatePage first writes a pair of image names to PrefsHelper
 * under "imageNameFirst" and "imageNameSecond". The pair is chosen by mStateOfCurl and by whether
 * the index is the first, second, a middle or the last sheet. It then paints side 1 from the
 * current sheet and side 2 from the next sheet, or from the first sheet on the last index. A grey
 * colour stands in where a name is empty, and sampleEmptyBitmap stands in when decoding runs out
 * of memory.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.util.Arrays
import java.util.LinkedHashMap

/**
 * PageProvider reads albumImagesMap directly by position, so the map must hold every sheet before
 * the curl view asks for pages.
 */
class CurlActivity : AppCompatActivity(), ActivityCallback,
    AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    var pageBitmap: Bitmap? = null
    /**
     * lateinit, so it must be assigned before its first read or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    private var length = 0

    private var loadBitmap: Bitmap? = null
    private var currentPage: Int = 1

    /**
     * A LinkedHashMap keeps insertion order, so keys.toTypedArray() yields sheets in the order
     * they were added. Every value is read at positions 0 and 1, so each list needs at least two
     * entries, and an empty string marks a slot with no image.
     */
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = linkedMapOf()

    /*
     * Bitmap provider.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {

        // CurlView calls this with the index of the sheet to draw, and width and height are passed
        // straight through to loadBitmap and loadBitmap1. The work has two phases: storing the
        // image-name pair in preferences, then setting texture or colour on sides 1 and 2 of page.
        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {

            // Recorded before anything can throw, so it holds the latest requested index even if
            // drawing fails later.
            currentIndexValue = index

            // The keys are copied on each call so that index maps to the index-th inserted key,
            // e.g. keys [a, b, c] with index 1 gives b. An index past the keys throws
            // ArrayIndexOutOfBoundsException here, outside every try block.
            val arrayKeys = albumImagesMap.keys.toTypedArray()
            AppUtils.logMessage(
                "CurlActivity :",
                "updatePage Key Array : ${Arrays.toString(arrayKeys)}"
            )

            val k: String = arrayKeys[index]
            // s_mi is the current sheet's name list, used by the catch fallback and for side 1
            // textures.
            val s_mi: ArrayList<String>? = albumImagesMap[k]

            AppUtils.logMessage("CurlActivity :", "K Value: $index  -- $mStateOfCurl")

            try {
                // In state "0", indexes 0 and 1 take their pair from the second sheet, the
                // next-to-last index from the last sheet, and every other index from the next
                // sheet.
                if (mStateOfCurl == "0") {
                    if (index != 0 && index != 1) {
                        // Worked example: with totalAlbumPaperSize 6, index 4 reads the sheet at
                        // key position 5.
                        if (index == totalAlbumPaperSize - 2) {
                            val lastImages = albumImagesMap[arrayKeys[totalAlbumPaperSize - 1]]

                            // Both names are written first; the branches below overwrite them only
                            // when one slot is empty.
                            PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages!![0])
                            PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])

                            // Both names present keeps them. Only the first present pairs it with
                            // the first sheet's image 0. Only the second present moves it to the
                            // first slot and pairs it with the first sheet's image 0. Both empty
                            // stores the empty pair.
                            if (lastImages[0].isNotEmpty()) {
                                if (lastImages[1].isNotEmpty()) {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])
                                } else {
                                    if (lastImages[1].isEmpty()) {
                                        PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                        PrefsHelper.putString2(mContext!!, "imageNameSecond", albumImagesMap[arrayKeys[0]]!![0])
                                    }
                                }
                            } else {
                                if (lastImages[1].isNotEmpty()) {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[1])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", albumImagesMap[arrayKeys[0]]!![0])
                                } else {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])
                                }
                            }
                        } else {
                            // For index 3 this stores the names of key position 4. If index + 1
                            // runs past the keys, the outer catch stores the current sheet's pair
                            // instead.
                            val nextImages = albumImagesMap[arrayKeys[index + 1]]
                            PrefsHelper.putString2(mContext!!, "imageNameFirst", nextImages!![0])
                            PrefsHelper.putString2(mContext!!, "imageNameSecond", nextImages[1])
                        }
                    } else {
                        // Use the second page's images, or the first page's if there is no second page
                        var images: ArrayList<String>? = null
                        // With only one key, arrayKeys[1] throws ArrayIndexOutOfBoundsException,
                        // which is a subclass of IndexOutOfBoundsException, so the catch selects
                        // key 0.
                        try {
                            images = albumImagesMap[arrayKeys[1]]!!
                        } catch (e: IndexOutOfBoundsException) {
                            images = albumImagesMap[arrayKeys[0]]!!
                        }

                        // Both slots filled: the pair is stored as it is.
                        if (images!![0].isNotEmpty() && images[1].isNotEmpty()) {
                            PrefsHelper.putString2(mContext!!, "imageNameFirst", images[0])
                            PrefsHelper.putString2(mContext!!, "imageNameSecond", images[1])
                        } else {
                            // Only slot 0 filled: the first sheet's image 1 goes first and this
                            // image second. For example, first sheet [x, y] and second sheet [p,
                            // ""] store y then p.
                            if (images[0].isNotEmpty()) {
                                if (images[1].isEmpty()) {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", albumImagesMap[arrayKeys[0]]!![1])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", images[0])
                                }
                            }
                            // Only slot 1 filled: handled the same way with images[1]. When both
                            // slots are empty, nothing is written for indexes 0 and 1.
                            if (images[0].isEmpty()) {
                                if (images[1].isNotEmpty()) {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", albumImagesMap[arrayKeys[0]]!![1])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", images[1])
                                }
                            }
                        }
                    }
                } else if (mStateOfCurl == "1") {
                    if (index == 0) {
                        val firstImages = albumImagesMap[arrayKeys[0]]

                        PrefsHelper.putString2(mContext!!, "imageNameFirst", firstImages!![0])
                        PrefsHelper.putString2(mContext!!, "imageNameSecond", firstImages[1])
                    } else if (index == totalAlbumPaperSize - 1) {
                        // Unlike state "0", the last sheet is read when the index itself is last,
                        // not next-to-last.
                        val lastImages = albumImagesMap[arrayKeys[totalAlbumPaperSize - 1]]

                        PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages!![0])
                        PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])

                        if (lastImages[0].isNotEmpty()) {
                            if (lastImages[1].isNotEmpty()) {
                                PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])
                            } else {
                                if (lastImages[1].isEmpty()) {
                                    PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                    PrefsHelper.putString2(mContext!!, "imageNameSecond", albumImagesMap[arrayKeys[0]]!![0])
                                }
                            }
                        } else {
                            if (lastImages[1].isNotEmpty()) {
                                PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[1])
                                PrefsHelper.putString2(mContext!!, "imageNameSecond", albumImagesMap[arrayKeys[0]]!![0])
                            } else {
                                PrefsHelper.putString2(mContext!!, "imageNameFirst", lastImages[0])
                                PrefsHelper.putString2(mContext!!, "imageNameSecond", lastImages[1])
                            }
                        }
                    } else {
                        // s_mi is the list already looked up for index, so no extra key access is
                        // needed here.
                        PrefsHelper.putString2(mContext!!, "imageNameFirst", s_mi!![0])
                        PrefsHelper.putString2(mContext!!, "imageNameSecond", s_mi[1])
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Fall back to the images of the current page
                PrefsHelper.putString2(mContext!!, "imageNameFirst", s_mi!![0])
                PrefsHelper.putString2(mContext!!, "imageNameSecond", s_mi[1])
            }

            AppUtils.logMessage("CurlActivity :", "totalAlbumPaperSize : $totalAlbumPaperSize , k : $index")
            // From here on, side 1 shows image 1 of the current sheet. Side 2 shows an image of
            // the next sheet, or the first sheet's image 0 on the last index, which wraps the
            // album back to its start.
            if (totalAlbumPaperSize - 1 == index) {
                try {
                    // Side 1 is textured only when both names of the last sheet are present;
                    // otherwise it is filled with grey rgb(180, 180, 180). s_mi is the same list
                    // as albumImagesMap[arrayKeys[index]].
                    if (albumImagesMap[arrayKeys[index]]!![0] != "" && albumImagesMap[arrayKeys[index]]!![1] != "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if step 2 K::$index")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), 1
                        )

                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if step 1 K::$index")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    // If decoding throws OutOfMemoryError, sampleEmptyBitmap is drawn so the side
                    // is never left without content.
                    page.setTexture(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }

                try {
                    // No empty-name check here: the first sheet's image 0 is passed to
                    // getBitmapFromIndex1 as it is.
                    val firstImages = albumImagesMap[arrayKeys[0]]
                    page.setTexture(
                        loadBitmap1(
                            width,
                            height,
                            index,
                            getBitmapFromIndex1(firstImages?.get(0)!!)
                        ), 2
                    )
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else if (index == 0) {
                try {
                    // For index 0, side 1 depends only on slot 1; slot 0 of the current sheet is
                    // not checked.
                    if (albumImagesMap[arrayKeys[index]]!![1] == "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 2 K::$index : ${s_mi!![1]}")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), 1
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }

                try {
                    // Side 2 at index 0 shows image 0 of sheet 1 only when both of that sheet's
                    // names are set; otherwise it is grey.
                    if (albumImagesMap[arrayKeys[index + 1]]!![0] != "" && albumImagesMap[arrayKeys[index + 1]]!![1] != "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 3 K::$index")
                        val nextImages = albumImagesMap[arrayKeys[index + 1]]
                        page.setTexture(
                            loadBitmap1(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(nextImages!![0])
                            ), 2
                        )
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else if (index == 1) {
                try {
                    // Index 1 uses the same side 1 rule as index 0: grey when slot 1 is empty,
                    // else image 1 of the current sheet.
                    if (albumImagesMap[arrayKeys[index]]!![1] == "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 2 K::$index : ${s_mi!![0]}")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), 1
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }

                try {
                    // Side 2 prefers the next sheet's image 0 and falls back to image 1, so next
                    // sheet ["", "q"] draws q. When both are empty, side 2 receives neither
                    // texture nor colour in this call.
                    if (albumImagesMap[arrayKeys[index + 1]]!![0] == "") {
                        if (albumImagesMap[arrayKeys[index + 1]]!![1] != "") {
                            val nextImages = albumImagesMap[arrayKeys[index + 1]]
                            AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 4 K::$index : ${nextImages!![1]}")
                            page.setTexture(
                                loadBitmap1(
                                    width,
                                    height,
                                    index,
                                    getBitmapFromIndex1(nextImages[1])
                                ), 2
                            )
                        }
                    } else {
                        val nextImages = albumImagesMap[arrayKeys[index + 1]]
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 4 K::$index : ${nextImages!![0]}")
                        page.setTexture(
                            loadBitmap1(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(nextImages[0])
                            ), 2
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else {
                try {
                    // Middle sheets need both names for side 1, as on the last index; one empty
                    // slot turns the side grey.
                    if (albumImagesMap[arrayKeys[index]]!![0] != "" && albumImagesMap[arrayKeys[index]]!![1] != "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 2 K::$index : ${s_mi!![0]}")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), 1
                        )
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }

                try {
                    // The side 2 rule for middle sheets matches the rule for index 1, reading the
                    // sheet at index + 1.
                    if (albumImagesMap[arrayKeys[index + 1]]!![0] == "") {
                        if (albumImagesMap[arrayKeys[index + 1]]!![1] != "") {
                            val nextImages = albumImagesMap[arrayKeys[index + 1]]
                            AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 4 K::$index : ${nextImages!![1]}")
                            page.setTexture(
                                loadBitmap1(
                                    width,
                                    height,
                                    index,
                                    getBitmapFromIndex1(nextImages[1])
                                ), 2
                            )
                        }
                    } else {
                        val nextImages = albumImagesMap[arrayKeys[index + 1]]
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 4 K::$index : ${nextImages!![0]}")
                        page.setTexture(
                            loadBitmap1(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(nextImages[0])
                            ), 2
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    // The fallback for side 2 goes through loadBitmap1, the same loader as the
                    // normal side 2 path, while side 1 fallbacks use loadBitmap.
                    page.setTexture(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            }

        }

    }

}
