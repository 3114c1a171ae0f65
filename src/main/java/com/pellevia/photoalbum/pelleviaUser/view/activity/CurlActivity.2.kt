/*
 * Shows album images as pages in a CurlView and reloads its layout whenever the view's size
 * changes. Image names in imageNamesArrayList are turned into bitmaps in imageCache1. Each one is
 * either the decrypted file from the app's external files folder or a placeholder chosen by
 * albumOrientation. After that, fillPage attaches the page provider and turns the clicked position
 * into a page index, and an ImageDecodeImage task is started. convertFileToBitmap and
 * createSingleImageFromMultipleImages read image files, preferring a thumbnail, and join two
 * bitmaps side by side into one spread. The isShowAlbum flag decides whether the loading passes
 * run at all. The GuideSequence builders pick which tutorial bubbles to show from
 * albumOrientation.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * One-based clicked image position; fillPage maps it to a zero-based curl page index.
     */
    private var Clickedpositon = 0
    /**
     * Compared against 1, 2 and anything else to pick placeholders, and against
     * Configuration.ORIENTATION_PORTRAIT (1) to pick the guide list.
     */
    private var albumOrientation = 0
    private var i = 0

    /**
     * Dereferenced with !! in getModelList, so it must be set before an image file is decrypted
     * there.
     */
    private var mContext: Context? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    /**
     * Every put goes through a safe call, so while this is null the loading pass stores nothing
     * and throws nothing.
     */
    private var imageCache1: DiskImageCache? = null

    /**
     * Iterated in insertion order; each value list must hold at least two entries, because index 1
     * is read without a size check.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()

    private var imageNamesArrayList = ArrayList<String>()

    private var image: File? = null

    private var imageArrayList = ArrayList<String>()

    private var pageBitmap: Bitmap? = null
    private var currentPage = 1
    private var bitmapImage: Bitmap? = null
    private var canvas: Canvas? = null
    private var result: Bitmap? = null

    lateinit var curl: CurlView

    private var isAlbumVisible = false

    /**
     * getModelList only runs its pass while this is true; getModelList1 clears it first, so its
     * load happens at most once until the flag is set again.
     */
    private var isShowAlbum = true

    /**
     * Cleared and refilled on every call of getMergedImageNameArrayList, so any list that call
     * returned earlier changes as well.
     */
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = arrayListOf()

    /**
     * Overwritten by each convertFileToBitmap call with the thumbnail folder or the main folder,
     * whichever the last lookup used.
     */
    private var folderPath: String? = null


    /** CurlView size changed observer.  */
    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        /**
         * A 1920x1080 size is wider than tall, so it selects view mode 2 with zero margins;
         * 1080x1920 selects mode 1 with 0.1 on every side.
         */
        override fun onSizeChanged(width: Int, height: Int) {
            if (width > height) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(0.1f, 0.1f, 0.1f, 0.1f)
            }
        }
    }

    /**
     * Puts the logos and menu back in their closed state: the large logo shows, the small one
     * hides, and every menu row slides back to translationX 0.
     */
    private fun closeFABMenuIfLandscape() {

        val mainStudioLogo = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        mainStudioLogo.visibility = View.VISIBLE

        val smallStudioLogo = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogo.visibility = View.GONE

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // This is relative, so each call turns the button a further 180 degrees from wherever it
        // is.
        fab.animate().rotationBy(-180f)

        val back_arrow_fabLayout = findViewById<LinearLayout>(R.id.back_arrow_fabLayout)
        back_arrow_fabLayout.animate().translationX(0f)

        val fabLayout1 = findViewById<LinearLayout>(R.id.fabLayout1)
        fabLayout1.animate().translationX(0f)

        val fabLayout2 = findViewById<LinearLayout>(R.id.fabLayout2)
        fabLayout2.animate().translationX(0f)

        val fabLayout5 = findViewById<LinearLayout>(R.id.fabLayout5)
        fabLayout5.animate().translationX(0f)

        val fabLayout7 = findViewById<LinearLayout>(R.id.fabLayout7)
        fabLayout7.animate().translationX(0f)

        val fabLayout6 = findViewById<LinearLayout>(R.id.fabLayout6)
        // Only this row's animator gets the end handler. A ViewPropertyAnimator keeps its listener
        // for later animations on the same view, so the handler also runs when this row is
        // animated again.
        fabLayout6.animate().translationX(0f).setListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Rows are hidden only if the menu is still closed when the slide ends, so
                // reopening during the animation leaves them visible.
                if (!isFABOpen) {
                    // hide the menu items once the close animation has ended
                    fabLayout1.visibility = View.GONE
                    fabLayout2.visibility = View.GONE
                    fabLayout5.visibility = View.GONE
                    fabLayout7.visibility = View.GONE
                    fabLayout6.visibility = View.GONE
                    back_arrow_fabLayout.visibility = View.GONE
                }

                val fab: ImageButton = findViewById(R.id.fab)
                // Whatever angle the rotation animation reached, the button is snapped to 180
                // degrees once this row's slide ends.
                if (fab.rotation != 180f) {
                    fab.rotation = 180f
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })
    }


    /**
     * Decodes a named image at half width and half height. It tries the thumbnail folder first and
     * otherwise the main folder, and records the file and folder it used in the image and
     * folderPath fields.
     */
    private fun convertFileToBitmap(fileName: String): Bitmap {
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = 2
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia"+ "/thumb/"
        // use the thumbnail if it exists, otherwise the full image
        if (java.io.File(folderPath, fileName).exists()) {
            image = File(folderPath, fileName)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, fileName)
        }
        // open a stream to read from the file
        val input = FileInputStream(image!!)
        bitmapImage = BitmapFactory.decodeStream(input, null, bitmapOptions)
        // If decoding fails and the result is null, the !! here throws NullPointerException;
        // otherwise the caller gets an immutable bitmap with the same pixels.
        bitmapImage = Bitmap.createBitmap(bitmapImage!!)

        return bitmapImage!!
    }

    // this simply adds the bitmaps together to create one full one. bitmap1 is placed to the left of bitmap 2
    private fun createSingleImageFromMultipleImages(bitmap1: Bitmap, bitmap2: Bitmap): Bitmap {
        AppUtils.logMessage("Width", bitmap1.width.toString() + " " + bitmap2.width.toString() + " " + bitmap1.height.toString() + " " + bitmap2.height.toString())
        // The width is the sum of both widths and the height is bitmap2's, so 400x600 plus 400x600
        // gives an 800x600 spread; if bitmap1 is taller, its lower part falls outside the canvas.
        result = Bitmap.createBitmap(bitmap1.width + bitmap2.width, bitmap2.height, bitmap2.config)
        canvas = Canvas(result!!)
        canvas!!.drawBitmap(bitmap1, 0f, 0f, null)
        canvas!!.drawBitmap(bitmap2, bitmap1.width.toFloat(), 0f, null)
        return result!!
    }


    /**
     * Attaches a new PageProvider and size observer each time it is called, then marks the album
     * visible and sets the window to full screen.
     */
    fun fillPage() {
        isAlbumVisible = true
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())
        // Traced mappings: 1→0, 2→1, 3→2, 4→2, 5→3, 6→3. After the first two positions, an odd
        // position and the even one after it land on the same index.
        if(Clickedpositon == 1) {
            curl.currentIndex = 0

        }else if(Clickedpositon == 2) {
            curl.currentIndex =  1

        } else if(Clickedpositon%2 == 0) {
            curl.currentIndex =  Clickedpositon/2

        }else if(Clickedpositon%2 != 0) {
            val x = Clickedpositon-1
            curl.currentIndex =  (x/2)+1

        }else{
            curl.currentIndex =  0
        }
        curl.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Decodes the first two names of every album entry in map order, skipping entries equal to "".
     * Any missing or unreadable file throws out of the loop, leaving the list partly filled.
     */
    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        mergedBitmapImageNameArrayList.clear()
        for (key in albumImagesMap.values) {

            if (key[0] != ""){
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(key[0]))
            }
            if (key[1] != ""){
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(key[1]))
            }

        }

        return mergedBitmapImageNameArrayList
    }


    /**
     * Fills the cache with a mix of real images and placeholders. With four or fewer names, only
     * the first and last are loaded and the middle names are not cached at all. With five or more
     * names, only the first is loaded and every other name gets a placeholder.
     */
    private fun getModelList() {
        try {
            if (isShowAlbum) {

                imageArrayList.clear()
                AppUtils.logMessage("CurlActivty:", "inside getModelList: [" + imageNamesArrayList.size + "]")

                // This local i shadows the field i, so the field is left unchanged; the iterator
                // only drives the loop count, and j only numbers the log lines.
                var i = 0
                val it1: Iterator<String> = imageNamesArrayList.iterator()
                var j = 1
                while (it1.hasNext()) {
                    it1.next()
                    AppUtils.logMessage("CurlActivty:", "inside getModelList: " + imageNamesArrayList[i] + " [" + j + "]")
                    j++
                    val zonePath = imageNamesArrayList[i]
                    if (imageNamesArrayList.size <= 4) {
                        if (i == 0 || i == imageNamesArrayList.size - 1) {
                            // The real image path is the external files folder plus
                            // R.string.main_folder_name plus the name. When no file is there, a
                            // placeholder takes its place.
                            val albumImage = if (File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/${zonePath}").exists()) {
                                File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/${zonePath}")
                            } else {
                                null
                            }

                            if (albumImage != null) {
                                // The file is decrypted into a bitmap before caching, using
                                // mContext.
                                val imageBitmap = EncryptAndDecryptFiles.decodeEncryptedFile(albumImage, this.mContext!!)
                                imageCache1?.put(zonePath, imageBitmap)
                            } else {
                                // Orientation 2 picks the portrait placeholder and 1 the landscape
                                // one; any other value, including the default 0, picks the square
                                // one.
                                when (albumOrientation) {
                                    2 -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait))
                                    }
                                    1 -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape))
                                    }
                                    else -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_square))
                                    }
                                }
                            }
                        }
                    } else {
                        if (i == 0) {
                            val albumImage = if (File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/${zonePath}").exists()) {
                                File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/${zonePath}")
                            } else {
                                null
                            }

                            if (albumImage != null) {
                                val imageBitmap = EncryptAndDecryptFiles.decodeEncryptedFile(albumImage, this.mContext!!)
                                imageCache1?.put(zonePath, imageBitmap)
                            } else {
                                when (albumOrientation) {
                                    2 -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait))
                                    }
                                    1 -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape))
                                    }
                                    else -> {
                                        imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_square))
                                    }
                                }
                            }
                        } else {
                            when (albumOrientation) {
                                2 -> {
                                    imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait))
                                }
                                1 -> {
                                    imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape))
                                }
                                else -> {
                                    imageCache1?.put(zonePath, BitmapFactory.decodeResource(resources, R.drawable.image_load_square))
                                }
                            }
                        }
                    }
                    i++
                }
                AppUtils.logMessage("Step", "4")
                // The page provider is attached only after the cache is filled, so the decoder
                // task starts with placeholders already present.
                fillPage()

                imageDecodeImage = ImageDecodeImage()
                imageDecodeImage?.execute("")

                AppUtils.logMessage("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            // An out-of-memory error ends the pass early: fillPage and the decoder task may never
            // run, and nothing is retried.
            AppUtils.logMessage("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)
            // After a NullPointerException the whole pass runs again from the start, clearing
            // imageArrayList and refilling the cache.
            getModelList()
        }
    }


    /**
     * Only OutOfMemoryError and NullPointerException are caught; any other exception from
     * loadSampledBitmaps reaches the caller.
     */
    @Throws(FileNotFoundException::class)
    private fun getModelList1() {
        try {
            if (isShowAlbum) {
                // Cleared before loading, so a load that fails partway is still not attempted
                // again.
                isShowAlbum = false
                imageArrayList.clear()
                this.loadSampledBitmaps()
                AppUtils.logMessage("Step", "4")
                AppUtils.logMessage("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            AppUtils.logMessage("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)
        }
    }

    private fun getSequence(): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        // A value of 1 selects five guides, starting with the back-press bubble. Any other value
        // selects seven guides that open with the slider and zoom bubbles and pass LEFT as the
        // dismiss direction.
        return if (albumOrientation == Configuration.ORIENTATION_PORTRAIT) {
            val sequence = GuideSequence()
            sequence.setGuides(listOf(
                    this.bubbleShowbackPressLandscapeView(), this.showImageViewSliderLandscapeView(), this.zoomImageViewLandscapeView(),
                    this.listenMusicLandcapeView(), this.shareEventLandscapeView()))
            sequence
        } else {
            val sequence = GuideSequence()
            sequence.setGuides(listOf(
                    this.showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT), this.zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                    this.moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT), this.moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                    this.bubbleShowbackPressLandscapeView(), this.listenMusicLandcapeView(), this.shareEventLandscapeView()))
            sequence
        }

    }

    /**
     * Only the two page-move guides are included, both with RIGHT as the dismiss direction.
     */
    private fun getSequence1(): GuideSequence {
        val sequence = GuideSequence()
        sequence.setGuides(listOf(this.moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                this.moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT)))
        return sequence
    }
}
