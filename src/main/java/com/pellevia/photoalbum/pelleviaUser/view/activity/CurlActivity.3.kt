/*
 * Displays an album in a page-curl view and downloads any album images whose originals are not
 * stored yet, showing a percentage progress bar until there is nothing left to fetch. Once loading
 * ends, the progress bar is hidden, the logo and floating buttons are shown, music starts and, in
 * landscape, a one-time guided tour of the buttons runs. Button-driven page turns are produced by
 * feeding a synthetic drag of touch events into the curl view. The download and progress methods
 * read albumId and dbHelper with !!, so both must be assigned before any of them runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadRequest
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

/**
 * Besides being the screen, the activity is itself the listener object handed to the download
 * requests it creates.
 */
class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener,
    ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * Must be assigned before either flip method runs, because both read its edges and dispatch
     * touch events into it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    private var albumId: Int? = null
    private var dbHelper: DatabaseHelper? = null


    private var currentPage = 1

    /**
     * Replaced in setCustomProgressBar by the row count of the album's image ids just before
     * setPercent is called.
     */
    private var totalUndownloadedImages: Int? = 1
    /**
     * Holds the stored tour flag read in setInvisibleProgressBarIfLandscape; 0 means the tour has
     * not been shown yet.
     */
    private var guideView1 = 0
    /**
     * A value of 1 selects the landscape path when hiding the progress bar, which also shows the
     * extra button rows and may start the tour.
     */
    private var albumOrientation = 0
    private var pageBitmap: Bitmap? = null

    /**
     * number 1 puts the two page-move guides first with RIGHT dismissal; any other value puts the
     * slider and zoom guides first, with LEFT dismissal for the first four. Both orders end with
     * back press, music and share.
     */
    private fun getSequence2(number: Int): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        return if (number == 1) {
            GuideSequence().apply {
                setGuides(
                    listOf(
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        bubbleShowbackPressLandscapeView(), showImageViewSliderLandscapeView(),
                        zoomImageViewLandscapeView(), listenMusicLandcapeView(),
                        shareEventLandscapeView()
                    )
                )
            }
        } else {
            GuideSequence().apply {
                setGuides(
                    listOf(
                        showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                        zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        bubbleShowbackPressLandscapeView(), listenMusicLandcapeView(),
                        shareEventLandscapeView()
                    )
                )
            }
        }

    }


    /**
     * With a network, every URL in column 0 of the not-downloaded cursor gets its own DownloadTask
     * and DownloadRequest. With no rows, the progress bar is hidden instead, which also starts the
     * music; with no network, the offline dialog path runs.
     */
    private fun getUndownloadedUrls() {
        val cursor = dbHelper!!.getNotDownloadedImages(albumId!!)

        if (ConnectivityChecker.isNetworkAvailable(this)) {
            // Downloads start only when the cursor is non-null and has at least one row.
            if (!(cursor == null || cursor.count <= 0)) {
                val textView = findViewById<TextView>(R.id.progress_textView)
                // Resets the visible percentage before the first request is queued.
                textView.text = "0%"
                // The cursor must be on a row before getString is called; the do-while reads the
                // first row before moveToNext, so each row is queued exactly once.
                cursor.moveToFirst()
                AppUtils.logMessage("DownloadImages in CL: ", "${cursor.getString(0)}")
                do {
                    AppUtils.logMessage("CurlActivity: inside do while", "${cursor.getString(0)}")
                    val task = DownloadTask(this)
                    val urls = cursor.getString(0)
                    val request = DownloadRequest(
                        urls,
                        3,
                        this,
                        task
                    )
                    // getInstance may return null, and in that case this request is dropped
                    // without an error.
                    DownloadManager.getInstance()?.execute(request)
                } while (cursor.moveToNext())
            } else {
                AppUtils.logMessage("DownloadImages :", "inside if else")
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }

            }
        } else {
            noInternetConnection()
        }
    }


    /**
     * Builds a guide bubble aimed at fab5 with a caller-chosen dismiss direction; the landscape
     * variant below sets no direction and attaches a different listener.
     */
    private fun listenMusic(direction: BubbleShowCase.GuideDismissListener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setDirection(direction)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_music_note_black_24dp)!!)
            setFallbackIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById<FloatingActionButton>(R.id.fab5))
            setListener(ListenMusicListener())
        }
    }

    private fun listenMusicLandcapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_music_note_black_24dp)!!)
            setFallbackIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById<FloatingActionButton>(R.id.fab5))
            setListener(ListenMusicLandscapeListener())
        }
    }

    // Simulates a drag across the curl view from left to right to flip a page
    private fun loadNextPageWithFlipAnimationLeftToRight() {
        // Disables the button until the synthetic drag finishes, so repeated taps cannot start
        // overlapping gestures.
        val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
        fab4.isClickable = false
        // Holds the moving x coordinate, which the posted Runnable advances on every step.
        val x = intArrayOf(curl.left)
        // The drag runs along the bottom edge, while the right-to-left drag uses the top edge.
        val y = curl.bottom
        val x2 = curl.right
        // The down, move and up events all reuse this same downTime and eventTime, so every event
        // carries an identical timestamp.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        AppUtils.logMessage("FAB4 current index", "$x $y $x2")
        val motionEvent = arrayOf(
            MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x[0].toFloat(),
                y.toFloat(), 0
            )
        )
        // ACTION_DOWN at the left edge opens the gesture that the following move events continue.
        curl.dispatchTouchEvent(motionEvent[0])
        // The no-argument Handler binds to the calling thread's looper, so every step runs on the
        // thread that started the drag.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val moveEvent = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_MOVE,
                    x[0].toFloat(),
                    y.toFloat(), 0
                )
                curl.dispatchTouchEvent(moveEvent)
                // Steps 10 px per post about every 2 ms; for example, left 0 and right 1000 give
                // 100 move events (x = 0, 10, …, 990) before x reaches 1000.
                x[0] += 10
                // Once x reaches or passes the right edge, ACTION_UP is sent at that x to end the
                // gesture, and the button is enabled again.
                if (x[0] < x2) {
                    handler.postDelayed(this, 2.toLong())
                } else {
                    val upEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x[0].toFloat(),
                        y.toFloat(), 0
                    )
                    curl.dispatchTouchEvent(upEvent)
                    val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
                    fab4.isClickable = true
                }
            }
        }, 1.toLong())
    }

    // Simulates a drag across the curl view from right to left to flip a page
    private fun loadNextPageWithFlipAnimationRightToLeft() {

        // Disables fab3 for the length of the drag, as the left-to-right variant does with fab4.
        val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
        fab3.isClickable = false
        // Starts at the right edge and walks toward the left edge along the top.
        val x = intArrayOf(curl.right)
        val y = curl.top

        val x2 = curl.left

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()

        val motionEvent = arrayOf(
            MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x[0].toFloat(),
                y.toFloat(), 0
            )
        )

        AppUtils.logMessage("FAB3 current index", "$x $y $x2")
        curl.dispatchTouchEvent(motionEvent[0])

        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val moveEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x[0].toFloat(), y.toFloat(), 0)
                curl.dispatchTouchEvent(moveEvent)
                // For example, right 1000 and left 0 give moves at x = 1000, 990, …, 10, then
                // ACTION_UP at x = 0.
                x[0] -= 10
                // The drag continues while x is still right of the left edge; otherwise it ends
                // with ACTION_UP and re-enables fab3.
                if (x[0] > x2) {
                    handler.postDelayed(this, 2.toLong())
                    AppUtils.logMessage("inside if", "inside")
                } else {
                    AppUtils.logMessage("inside else", "else")

                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x[0].toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)
                    val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
                    fab3.isClickable = true
                }
                AppUtils.logMessage("delay mills", "delay")
            }
        }, 1.toLong())
    }

    /**
     * Targets fab4, the button that is disabled while the left-to-right drag runs.
     */
    private fun moveLeftAlbumViewPage(dismiss: BubbleShowCase.GuideDismissListener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_left_album_view_page_title))
            setDescription(getString(R.string.move_left_album_view_page_description))
            setDirection(dismiss)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_chevron_left_arrow)!!)
            setFallbackIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById<FloatingActionButton>(R.id.fab4))
            setListener(MoveLeftAlbumViewPageListener())
        }
    }

    /**
     * Targets fab3, the button that is disabled while the right-to-left drag runs.
     */
    private fun moveRightAlbumViewPage(dismiss: BubbleShowCase.GuideDismissListener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_right_album_view_page_title))
            setDescription(getString(R.string.move_right_album_view_page_description))
            setDirection(dismiss)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_launcher_right_arrow)!!)
            setFallbackIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById<FloatingActionButton>(R.id.fab3))
            setListener(MoveRightAlbumViewPageListener())
        }
    }

    private fun noInternetConnection() {
        // The offline dialog appears only when hasNoOriginalImages is false for the album;
        // otherwise nothing is shown.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Tapping outside does not close the dialog, so the user has to pick Retry or Cancel.
            alertDialog.setCanceledOnTouchOutside(false)
            // Retry starts downloadOriginalAlbumImages only if a network is available at the
            // moment of the tap.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry") { dialog, which ->
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    alertDialog.dismiss()
                    downloadOriginalAlbumImages()
                }
            }
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE, "Cancel",
                DialogInterface.OnClickListener { dialog, which -> alertDialog.dismiss() }
            )
            alertDialog.show()
        }


    }


    private fun setCustomProgressBar() {

        // If this is false, the album still has images to fetch, and the progress path runs
        // instead of hiding the bar.
        val albumNonOriginal = dbHelper!!.hasNoOriginalImages(albumId!!)

        if (!albumNonOriginal) {
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                // The total used for the percentage comes from the row count of the album's image
                // ids; setPercent runs only after it is set.
                totalUndownloadedImages = dbHelper!!.getAlbumImageIds(albumId!!).count
                AppUtils.logMessage("notdownloaded", "${dbHelper!!.nonOriginalImages}")
                setPercent()
            } else
                checkInternet()
        } else {
            AppUtils.logMessage("notdownloaded", "not ")
            if (albumOrientation == 1)
                setInvisibleProgressBarIfLandscape()
            else
                setInvisibleProgressBar()
        }
    }


    private fun setInvisibleProgressBar() {
        // Hides the progress area and reveals the logo and button row; music starts only once
        // loading is over.
        findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE
        playMusic()
    }

    private fun setInvisibleProgressBarIfLandscape() {
        findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE
        // The landscape layout has five extra button rows that the portrait method leaves
        // untouched.
        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE
        playMusic()
        // Uses a stored flag so the guided tour runs at most once.
        guideView1 = PrefsHelper.getInt(this, "guideView_completed_album_bottom")
        if (guideView1 == 0) {
            if (albumOrientation == 1) {
                getSequence1().start()
            }
            // The flag is set to 1 even when the inner orientation check skips the tour, so it is
            // never offered on a later run.
            PrefsHelper.setInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * Builds the share guide aimed at fab7 with no dismiss direction set, unlike the
     * direction-taking guides above.
     */
    private fun shareEventLandscapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.share_event_title))
            setDescription(getString(R.string.share_event_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_share_black_24dp)!!)
            setFallbackIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(findViewById<FloatingActionButton>(R.id.fab7))
            setListener(ShareEventLandscapeListener())
        }
    }

}
