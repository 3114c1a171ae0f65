/*
 * Shows album images in a page-curl view and walks the user through on-screen guide bubbles.
 * getModelList fills the disk cache with decoded image files or placeholders chosen by
 * albumOrientation, then calls fillPage and starts an ImageDecodeImage task, so the cache must be
 * filled before that task runs. The getSequence methods group GuideView objects into GuideSequence
 * lists; they pick guides and bubble sides by orientation, and each guide points at a floating
 * button and has its own listener. The two flip methods move the CurlView by sending it synthetic
 * touch events through a Handler, and they lock the button that started the flip until the up
 * event is sent.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File

/**
 * The activity is its own listener for progress, API responses, activity callbacks, album images
 * and markers, so those callbacks run on this instance and share its fields.
 */
class GalleryCurlActivity : AppCompatActivity(), ProgressListener, ApiResponseListener, ActivityCallback, AlbumImageListener, PhotoMarker {

    /**
     * This must be assigned before either flip method runs, because they read its edges and send
     * touch events to it straight away; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    private var musicState: Int = 0
    /**
     * A value of 1 selects the landscape placeholder and landscape guide order, 2 selects the
     * portrait placeholder, and any other value falls through to the square placeholder.
     */
    private var albumOrientation: Int = 0
    /**
     * While this is null, every put in getModelList is skipped by the safe call, so no images get
     * cached and no error is raised.
     */
    private var imageCache1: DiskImageCache? = null
    /**
     * This holds the decode task started at the end of getModelList, replaced with a new instance
     * on each successful pass.
     */
    private var imageDecodeImage: ImageDecodeImage? = null
    private var currentPage = 1
    /**
     * When this is false, getModelList does nothing: it caches nothing, does not call fillPage and
     * starts no decode task.
     */
    private var isShowAlbum = true

    /**
     * Each name is both a path under the main folder in external files and the cache key, and its
     * position decides whether a real bitmap is loaded.
     */
    private var imageNamesArrayList = ArrayList<String>()

    private var imageArrayList = ArrayList<String>()

    // Fills the cache for the first image (for albums of up to four images also the last one)
    // from its file or a placeholder; in larger albums the other images get a placeholder.
    private fun getModelList() {
        try {

            // The whole body runs only while the album is to be shown; imageArrayList is emptied
            // at the start of every such pass.
            if (isShowAlbum) {
                imageArrayList.clear()
                AppUtils.logMessage(
                    "GalleryCurlActivity:",
                    "inside getModelList: " + "[" + imageNamesArrayList.size + "]"
                )
                // i is a 1-based counter used only for the log text, and index is the 0-based
                // position that drives every caching decision below.
                var i = 1
                var index = 0
                for (item in imageNamesArrayList) {
                    AppUtils.logMessage(
                        "GalleryCurlActivity:",
                        "inside getModelList: " + imageNamesArrayList[index] + " [" + i + "]"
                    )
                    i++
                    val fileName = imageNamesArrayList[index]
                    // In albums of more than four images, only index 0 tries its file. For
                    // example, with 6 names, index 0 gets the decoded file or a placeholder and
                    // indices 1 to 5 always get a placeholder.
                    if (imageNamesArrayList.size > 4) {
                        if (index == 0) {
                            // The same path is built twice, once for the exists check and once for
                            // the File kept, so a missing file leads to the placeholder branch
                            // instead of a decode attempt.
                            val file: File? = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + fileName
                                )
                                    .exists()
                            )
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + fileName
                                )
                            else
                                null
                            if (file != null) {
                                // The decoded bitmap is stored under the bare file name, so
                                // lookups by the names in imageNamesArrayList find it.
                                val bitmap = EncryptAndDecryptFiles.instance.decodeFile2(file, this)
                                imageCache1?.put(fileName, bitmap)
                            } else {
                                // If the first file is absent, a bundled placeholder sized to the
                                // album's shape keeps a cache entry under that name.
                                when (albumOrientation) {
                                    1 -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_landscape
                                            )
                                        )
                                    }

                                    2 -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_portrait
                                            )
                                        )
                                    }

                                    else -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            // In large albums, images after the first are never read from disk
                            // here; they only get the shape placeholder under their own name.
                            when (albumOrientation) {
                                1 -> {
                                    imageCache1?.put(
                                        fileName, BitmapFactory.decodeResource(
                                            resources, R.drawable.image_load_landscape
                                        )
                                    )
                                }

                                2 -> {
                                    imageCache1?.put(
                                        fileName, BitmapFactory.decodeResource(
                                            resources, R.drawable.image_load_portrait
                                        )
                                    )
                                }

                                else -> {
                                    imageCache1?.put(
                                        fileName, BitmapFactory.decodeResource(
                                            resources, R.drawable.image_load_square
                                        )
                                    )
                                }
                            }
                        }
                    } else {

                        // In albums of up to four images, only the first and the last names get an
                        // entry. With 3 names, indices 0 and 2 are cached and index 1 gets none.
                        // With a single name, index 0 is both first and last and is handled once.
                        if (index == 0 || index == imageNamesArrayList.size - 1) {
                            val file: File? = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + fileName
                                )
                                    .exists()
                            )
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + fileName
                                )
                            else
                                null
                            if (file != null) {
                                val bitmap = EncryptAndDecryptFiles.instance.decodeFile2(file, this)
                                imageCache1?.put(fileName, bitmap)
                            } else {
                                when (albumOrientation) {
                                    1 -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_landscape
                                            )
                                        )
                                    }

                                    2 -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_portrait
                                            )
                                        )
                                    }

                                    else -> {
                                        imageCache1?.put(
                                            fileName, BitmapFactory.decodeResource(
                                                resources, R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The position moves forward at the end of each pass, so both size branches
                    // above saw the same index for this name.
                    index++
                }
                AppUtils.logMessage("Step", "4")
                // The page is filled only after the loop, so it sees every cache entry made above.
                // The decode task starts after that and is passed an empty string.
                fillPage()
                imageDecodeImage = ImageDecodeImage()
                imageDecodeImage!!.execute("")
                AppUtils.logMessage("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            AppUtils.logMessage("GalleryCurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppUtils.logMessage("GalleryCurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + e.message)
            getModelList()
        }
    }

    /**
     * For landscape albums (1), five guides run, starting with back press and using the landscape
     * variants without a set position. For all others, seven guides run, with the slider, zoom and
     * both page-move bubbles placed LEFT before back press, music and share.
     */
    private fun getSequence(): GuideSequence {
        if (albumOrientation == 1) {
            val sequence = GuideSequence()
            sequence.setGuides(
                listOf(
                    bubbleShowbackPressLandscapeView(),
                    showImageViewSliderLandscapeView(),
                    zoomImageViewLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView(),
                )
            )
            return sequence
        } else {
            val sequence = GuideSequence()
            sequence.setGuides(
                listOf(
                    showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                    zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                    moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                    moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                    bubbleShowbackPressLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()
                )
            )
            return sequence
        }
    }

    /**
     * Only the two page-move guides are shown, both with bubbles on the RIGHT side.
     */
    private fun getSequence1(): GuideSequence {
        val sequence = GuideSequence()
        sequence.setGuides(
            listOf(
                moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT)
            )
        )
        return sequence
    }

    /**
     * Orientation comes from the argument, not from albumOrientation. For 1, the page-move guides
     * come first on the RIGHT side and are followed by the five landscape guides. Any other value
     * gives the same seven guides as the non-landscape list in getSequence.
     */
    private fun getSequence2(orientation: Int): GuideSequence {
        if (orientation == 1) {
            val sequence = GuideSequence()
            sequence.setGuides(
                listOf(
                    moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                    moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                    bubbleShowbackPressLandscapeView(),
                    showImageViewSliderLandscapeView(),
                    zoomImageViewLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView(),
                )
            )
            return sequence
        } else {
            val sequence = GuideSequence()
            sequence.setGuides(
                listOf(
                    showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                    zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                    moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                    moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                    bubbleShowbackPressLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()
                )
            )
            return sequence
        }
    }

    /**
     * Builds the music guide that points at fab5, with the bubble side given by the caller and
     * ListenMusicListener handling the guide.
     */
    private fun listenMusic(a: BubbleShowCase.GuideDismissListener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setPosition(a)
            setBackgroundColor(ContextCompat.getColor(this@GalleryCurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@GalleryCurlActivity, R.drawable.ic_music_note_black_24dp)!!)
            setSecondaryIcon(ContextCompat.getDrawable(this@GalleryCurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@GalleryCurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById(R.id.fab5))
            setListener(ListenMusicListener())
        }
    }

    /**
     * This landscape variant points at the same fab5 but sets no position and uses
     * ListenMusicLandcapeViewListener.
     */
    private fun listenMusicLandcapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setBackgroundColor(ContextCompat.getColor(this@GalleryCurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@GalleryCurlActivity, R.drawable.ic_music_note_black_24dp)!!)
            setSecondaryIcon(ContextCompat.getDrawable(this@GalleryCurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@GalleryCurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById(R.id.fab5))
            setListener(ListenMusicLandcapeViewListener())
        }
    }

    // Simulates a swipe across the curl view from left to right to flip the page.
    private fun loadNextPageWithFlipAnimationLeftToRight() {
        // fab4 stays unclickable for the whole simulated swipe, so a second tap cannot start an
        // overlapping gesture; it is made clickable again only after ACTION_UP is sent.
        val activityAnimator = findViewById<ImageButton>(R.id.fab4)
        activityAnimator.setClickable(false)
        // One-element arrays let the anonymous Runnable change the current x position and the last
        // event between runs.
        val mActiveIndex = intArrayOf(curl.left)
        // The drag runs along the bottom edge from curl.left to curl.right at a fixed y.
        val mActiveY = curl.bottom
        val mMaxX = curl.right
        // Every event in the gesture shares one downTime and one eventTime, taken when the flip
        // starts.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val mCornerEvent = arrayOf(
            MotionEvent.obtain(
                downTime, eventTime,
                MotionEvent.ACTION_DOWN, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
            )
        )
        curl.dispatchTouchEvent(mCornerEvent[0])
        val handler = Handler()
        // Each run sends a MOVE at the current x, steps 10 pixels right and posts itself again
        // after 2 ms until x reaches mMaxX. For example, with left 0 and right 1080, MOVE events
        // go to 0, 10 and so on up to 1070, which is 108 moves, and then UP is sent at 1080.
        handler.postDelayed(object : Runnable {
            override fun run() {
                mCornerEvent[0] = MotionEvent.obtain(
                    downTime, eventTime,
                    MotionEvent.ACTION_MOVE, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
                )
                curl.dispatchTouchEvent(mCornerEvent[0])
                mActiveIndex[0] += 10
                if (mActiveIndex[0] < mMaxX) {
                    handler.postDelayed(this, 2.toLong())
                } else {
                    val mCornerEvent = MotionEvent.obtain(
                        downTime, eventTime,
                        MotionEvent.ACTION_UP, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
                    )
                    curl.dispatchTouchEvent(mCornerEvent)
                    val activityAnimator1 = findViewById<ImageButton>(R.id.fab4)
                    activityAnimator1.setClickable(true)
                }
            }
        }, 1)
    }

    // Simulates a swipe across the curl view from right to left to flip the page.
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        // fab3 is locked for the whole right-to-left swipe and is made clickable again only when
        // ACTION_UP is sent.
        val activityAnimator = findViewById<ImageButton>(R.id.fab3)
        activityAnimator.setClickable(false)
        // This drag runs along the top edge from curl.right towards curl.left, the mirror of the
        // left-to-right flip.
        val mActiveIndex = intArrayOf(curl.right)
        val mActiveY = curl.top
        val mMaxX = curl.left
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val mCornerEvent = arrayOf(
            MotionEvent.obtain(
                downTime, eventTime,
                MotionEvent.ACTION_DOWN, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
            )
        )
        curl.dispatchTouchEvent(mCornerEvent[0])
        // Handler() with no argument binds to the calling thread's looper, so every step of the
        // swipe runs on the thread that started the flip.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                mCornerEvent[0] = MotionEvent.obtain(
                    downTime, eventTime,
                    MotionEvent.ACTION_MOVE, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
                )
                curl.dispatchTouchEvent(mCornerEvent[0])
                // With right 1080 and left 0, MOVE events go to 1080, 1070 and so on down to 10,
                // which is 108 moves; the step then reaches 0, which is not greater than mMaxX, so
                // UP is sent at 0.
                mActiveIndex[0] -= 10
                if (mActiveIndex[0] > mMaxX) {
                    handler.postDelayed(this, 2.toLong())
                } else {
                    val mCornerEvent = MotionEvent.obtain(
                        downTime, eventTime,
                        MotionEvent.ACTION_UP, mActiveIndex[0].toFloat(), mActiveY.toFloat(), 0
                    )
                    curl.dispatchTouchEvent(mCornerEvent)
                    val activityAnimator1 = findViewById<ImageButton>(R.id.fab3)
                    activityAnimator1.setClickable(true)
                }
            }
        }, 1)
    }

    /**
     * Builds the guide for moving to the left page. It points at fab4, the button that the
     * left-to-right flip locks, and its bubble side comes from the caller, so getSequence1 and
     * getSequence2 can place it differently.
     */
    private fun moveLeftAlbumViewPage(a: BubbleShowCase.GuideDismissListener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_left_album_view_page_title))
            setDescription(getString(R.string.move_left_album_view_page_description))
            setPosition(a)
            setBackgroundColor(
                ContextCompat.getColor(
                    this@GalleryCurlActivity,
                    R.color.curl_guideView_color
                )
            )
            setIcon(
                ContextCompat.getDrawable(
                    this@GalleryCurlActivity,
                    R.drawable.ic_chevron_left_arrow
                )!!
            )
            setSecondaryIcon(
                ContextCompat.getDrawable(this@GalleryCurlActivity, R.drawable.ic_failure)!!
            )
            setTextColor(
                ContextCompat.getColor(
                    this@GalleryCurlActivity,
                    R.color.curl_guideView_text_color
                )
            )
            setTarget(findViewById(R.id.fab4))
            // Dismissal of this guide is handled by a new MoveLeftAlbumViewPageListener for each
            // GuideView built.
            setListener(MoveLeftAlbumViewPageListener())
        }
    }
}
