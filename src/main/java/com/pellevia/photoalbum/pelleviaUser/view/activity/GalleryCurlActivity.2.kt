/*
 * Shows an album as a page-curl book in a CurlView and manages the controls around it. checkImages
 * runs two suspend checks with runBlocking, may hold a dim wake lock, and then either sets the
 * original URL or fills the image list, checks free storage and starts downloading the originals.
 * fillPage makes the window fullscreen, attaches the page provider and size observer to curl, and
 * opens the page that matches the photo the user tapped. Two FAB-closing routines slide the menu
 * items back and hide them once the animation ends; both use the shared isFABOpen flag so a menu
 * reopened in the meantime stays visible. checkInternet blocks with a dialog until the network is
 * back and then resumes through onStartContent.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.runBlocking

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener,
    ProgressListener,
    ApiResponseListener,
    PhotoMarker {

    private lateinit var resized: Bitmap
    var curlViewWidth: Int? = null
    private var imageNames: List<ClickedAlbumImagesList>? = null
    var curlViewHeight: Int? = null
    lateinit var albumSize: String
    var totalDownloadedImages: Int? = null
    private val MESSAGE_INIT_DISK_CACHE: Int = 1
    private val MESSAGE_FLUSH: Int = 2
    private val MESSAGE_CLOSE: Int = 3
    private lateinit var imageCache1: DiskImageCache
    /**
     * Must be assigned before fillPage or SizeChangedObserver runs, since both call it directly
     * and a lateinit read before assignment throws.
     */
    lateinit var curl : CurlView
    private var numberOfHalfImages: Int = 0
    /**
     * Position of the tapped photo; fillPage turns it into a curl page index. Values 1 and 2 are
     * special-cased there, and every other value is mapped by its parity.
     */
    private var Clickedpositon: Int = 0
    private var currentIndexValue = 0
    private var albumType: Int? = null
    private var clickedPosition = 0
    private var eventsType = 0
    private var eventsUrl: String? = null
    private var eventsRandomId: String? = null
    private var eventsPasscode = 0
    private var albumId: Int? = null
    private var eventId: Int? = null
    private var albumOrientation = 0
    private var mToolbar: Toolbar? = null
    private var a = 1
    private var isShowAlbum = true
    private var indexvalue: Int? = 0
    private var lastUpdatedAt: Int? = null
    private var isAlbumVisible = false
    /**
     * Set to false at the start of each close routine and checked again when the animation ends,
     * so views are hidden only if nothing reopened the menu while it was animating.
     */
    internal var isFABOpen = false
    private var b: Bitmap? = null
    private var y: Bitmap? = null
    private var i = 0
    private var k = 0
    private var bitmapImage: Bitmap? = null
    private var bitmapImage1: Bitmap? = null
    private var loadBitmap: Bitmap? = null
    private var mergedImages: Bitmap? = null
    private var result: Bitmap? = null
    private var sampleBitmap: Bitmap? = null
    private var tmp: Bitmap? = null
    private var guideView = false
    private var music: String? = null
    private var MESSAGE_CLEAR = 0
    private lateinit var canvas: Canvas
    private lateinit var mContext: Context
    private var imageNamesArrayListSize = 0
    private var insufficientStorage = true
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var totalUndownloadedImages: Int? = 1
    private var decodedImagesCount = 0
    private lateinit var folderPath: String
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> =
        LinkedHashMap()
    private var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    private var imageArrayList: ArrayList<String> ?= ArrayList()
    private  var afd: AssetFileDescriptor? = null
    private var isUp = false
    private var musicPlay = false
    private var mPlayer: MediaPlayer? = null
    private lateinit var projectFolder: File
    private var totalAlbumPaperSize = 0
    private var onBackPressedValue = false
    private var isMusicStopped = false
    private var cache: BitmapCache? = null
    private var image: File? = null
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
    private var filePath1: String? = null
    private var guideView1 = 0
    private var albumName: String? = null
    private lateinit var photoUrl: String
    private var image1: File? = null
    private var isActivityForeground = true
    private var orientation: String? = null
    /**
     * Holds the SCREEN_DIM_WAKE_LOCK that checkImages acquires; it stays null if that branch never
     * ran.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    var length = 0
    private var filePath: String? = null
    private lateinit var imageDecodeImage: ImageDecodeImage
    private var dbHelper: DatabaseHelper? = null
    private lateinit var pelleviaDao: AlbumDao
    private var mStateOfCurl = "0"
    private var curlViewGoneThread: Thread? = null
    private var viewPager: ViewPager? = null

    /**
     * Registered by fillPage, so CurlView calls it with its new pixel size. Only a strictly wider
     * view counts as landscape; a square view (width equal to height) takes the portrait branch.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedObserver {
        override fun onSizeChanged(width: Int, height: Int) {
            // landscape uses view mode 2 without margins, portrait view mode 1 with small margins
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
     * The lint suppression covers the plain tag passed to newWakeLock below.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        // runBlocking waits on the calling thread for checkImages1 to finish. A nonzero result,
        // with a network connection available, is the only case in which the screen is kept on.
        if (runBlocking { checkImages1() } != 0) {
            AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
            if (ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity)) {
                val pm = this@GalleryCurlActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
                mWakeLock = pm?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                // acquire() is called without a timeout, so the lock is held until something
                // releases mWakeLock.
                mWakeLock?.acquire()
            }
        }
        // albumId must be set before this method runs; the !! throws a NullPointerException if it
        // is still null.
        if (!isTemporaryUrlAvailable(albumId!!)) {
            AppUtils.logMessage("CurlActivity: ", "checkImages inside if")
            setOriginalUrl()
        } else {
            AppUtils.logMessage("CurlActivity: ", "checkImages inside if else")
            setImagesInImageArrayList1()
            // checkImages2 is run with runBlocking, and its result is passed to
            // AppUtils.isStorageAvailable. getModelList runs only when that check passes;
            // otherwise the storage error is shown.
            if (AppUtils.isStorageAvailable(this,
                runBlocking {
                    checkImages2()
                })) {
                getModelList()
            } else {
                showStorageError()
            }
            // Reached whether or not the storage check passed, so the download starts in both
            // cases.
            downloadOriginalAlbumImages()
        }
        AppUtils.logMessage("Step","3ii")
        AppUtils.logMessage("Step","8")
    }

    /**
     * Builds a new dialog on each call. Touching outside it does not close it, so the user has to
     * press Retry.
     */
    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()

        with(alertDialog) {
            setTitle(resources.getString(R.string.you_are_offline))
            setMessage(resources.getString(R.string.check_connection))
            setCanceledOnTouchOutside(false)
            // An AlertDialog closes when one of its buttons is pressed. If the device is still
            // offline, the recursive call shows a fresh dialog, so the prompt repeats until a
            // connection is found. After that, onStartContent resumes loading.
            setButton(DialogInterface.BUTTON_POSITIVE, "Retry", DialogInterface.OnClickListener { dialog, which ->
                if (ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity)) {
                    dismiss()
                    onStartContent()

                } else {
                    checkInternet()
                }
            })
            show()
        }
    }


    /**
     * Portrait version: every menu item slides back along the axis it opened on. Items 1 to 4
     * return along Y, while 5, 6, 7 and the back arrow return along X. The slider list is also
     * slid down.
     */
    private fun closeFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        slideDown(findViewById(R.id.imageview_slider_recyclerView))
        // rotationBy is relative. From a resting rotation of 0 this ends at -180, and
        // onAnimationEnd then snaps the button to exactly -180.
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180f)
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f)
        // The listener is attached only to fabLayout6's animation, and its end hides every item.
        // The other animations are started together with it.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f).setListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (!isFABOpen) {
                    findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.GONE
                }
                //setting fab icon should back to right direction(rotation).
                if (findViewById<ImageButton>(R.id.fab).rotation != -180f) {
                    findViewById<ImageButton>(R.id.fab).rotation = -180f
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {

            }

        })
    }


    /**
     * Landscape version: items 1 and 2 slide back along X instead of Y. Items 3 and 4 and the
     * slider list are left untouched.
     */
    private fun closeFABMenuIfLandscape() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180f)
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f).setListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (!isFABOpen) {
                    findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.GONE
                }

                // Unlike the portrait routine, this forces the button to +180 rather than -180, so
                // the two close paths leave the button at different final angles.
                if (findViewById<ImageButton>(R.id.fab).rotation != 180f) {
                    findViewById<ImageButton>(R.id.fab).rotation = 180f
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {

            }

        })
    }

    /**
     * Call only after curl is assigned and Clickedpositon is set. Setting isAlbumVisible here
     * marks the book as on screen.
     */
    private fun fillPage() {
        isAlbumVisible = true
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The provider and observer are attached before the index is set, so the page chosen below
        // can be drawn with the right view mode.
        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())
        // Odd positions map to (p + 1) / 2 and even positions to p / 2. For example, 1 opens page
        // 0 and 2 opens page 1. 3 and 4 both open page 2, since (3 - 1) / 2 + 1 = 2 and 4 / 2 = 2.
        // 5 and 6 both open page 3. A position of 0 takes the even branch and opens page 0.
        if (Clickedpositon == 1) {
            curl.setCurrentIndex(1 - 1)
        } else if (Clickedpositon == 2) {
            curl.setCurrentIndex(2 - 1)
        } else if (Clickedpositon % 2 == 0) {
            curl.setCurrentIndex(Clickedpositon / 2)
        } else if (Clickedpositon % 2 != 0) {
            curl.setCurrentIndex((Clickedpositon - 1) / 2 + 1)
        } else {
            curl.setCurrentIndex(0)
        }
        // Transparent, so whatever lies behind curl in the layout shows around the pages and in
        // the margins set by SizeChangedObserver.
        curl.setBackgroundColor(Color.TRANSPARENT)
    }
}
