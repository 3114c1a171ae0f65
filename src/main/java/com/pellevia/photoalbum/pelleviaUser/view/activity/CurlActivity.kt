/*
 * CurlActivity shows one album and decides how to load it from its database state. checkImages and
 * checkImages1 query DatabaseHelper for the album keyed by albumId. If thumbnails remain, they
 * hand off to DownloadImagesActivity for a result. If a stored temporary URL exists, they fill the
 * image list, check storage, load models and start downloading originals. Otherwise a JSON request
 * refreshes the image URLs. The offline dialogs keep re-showing themselves on Retry until the
 * network is back. closeFABMenu plays the FAB menu's open animation in reverse and hides the
 * buttons only if the menu is still meant to be closed.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The activity passes itself as the ApiResponseListener to JsonRequestManager in checkImages, so
 * the URL refresh request in that method reports back to this same instance.
 */
@Suppress("DEPRECATION")
class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * Curl view from where the page curl happens.
     */
    lateinit var curl: CurlView
    /**
     * Boolean value to get whether the FAB menu is open or closed
     */
    internal var isFABOpen = false
    /***
     * Current index value of the viewpager
     */
    private var currentIndexValue: Int = 0
    /***
     * Boolean value which represens whether album screen is shown or hidden.
     */
    private var isAlbumVisible = false
    /***
     * Thread to show album screen.
     */
    private var curlViewGoneThread: Thread? = null
    /***
     * Album type value
     */
    private var albumType: Int? = null
    /***
     * Albums url
     */
    private var photoUrl: String? = null
    private var i = 0
    /**
     * Enable or disable curl
     */
    private var guideView: Boolean = false

    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var imageNamesArrayListSize = 0
    private var mContext: Context? = null
    private var mToolbar: Toolbar? = null
    private var viewPager: ViewPager? = null
    private var tmp: Bitmap? = null
    private var result: Bitmap? = null
    private var afd: AssetFileDescriptor? = null
    private var mPlayer: MediaPlayer? = null
    private var music: String? = null
    public var filePath: String? = null
    private var musicPlay: Boolean = false
    private var imageNames: Cursor? = null
    private var cache: BitmapCache? = null
    private var image: File? = null
    private var isUp = false
    private var imageCache1: DiskImageCache? = null
    private var k: Int = 0
    private var orientation: String? = null
    private var totalDownloadedImages: Int? = null
    private var isMusicStopped: Boolean = false
    /**
     * Holds the screen-dim wake lock that checkImages and checkImages1 acquire; each acquisition
     * assigns a newly created lock to this field.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    private var folderPath: String? = null

    private var projectFolder: File? = null
     var totalAlbumPaperSize: Int = 0

    private var length: Int = 0

    private var eventsType: Int = 0
    private var eventsRandomId: String? = null

    private var eventId: Int? = null
    private var eventsPasscode: Int = 0
    private var b: Bitmap? = null
    private var albumName: String? = null


    private var a = 1
    private var filePath1: String? = null
    /**
     * Source of every album query here. It must be set before checkImages, checkImages1 or
     * checkInternetInitially run, because they dereference it with !! and would throw
     * NullPointerException.
     */
    private var dbHelper: DatabaseHelper? = null
    private lateinit var imageDecodeImage: ImageDecodeImage
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    private var decodedImagesCount=0
    private var resized: Bitmap? = null
    private var indexvalue:Int?=0
    private var lastUpdatedAt: Int? = null
    private var isShowAlbum=true
    private var totalUndownloadedImages: Int? = 1
    private var imageArrayList: ArrayList<String> = ArrayList()
    private var bitmapImage: Bitmap? = null
    private var curlViewHeight: Int? = null
    private var curlViewWidth: Int? = null
    private var sampleBitmap: Bitmap? = null
    private var loadBitmap: Bitmap? = null

    private var mStateOfCurl: String = "0"
    private var eventsUrl: String? = null
    private var canvas: Canvas? = null
    private var bitmapImage1: Bitmap? = null
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    private var image1:File?=null
    private var clickedPosition: Int = 0
    private var Clickedpositon: Int = 0
    private var mergedImages: Bitmap? = null
    private var guideView1: Int = 0
    lateinit var albumSize: String
    /**
     * Key for every database query in this class, and passed to DownloadImagesActivity under the
     * "albumId" extra. The same !! rule applies, so it must be non-null before any check runs.
     */
    private var albumId: Int? = null
    private var onBackPressedValue: Boolean = false
    private var insufficientStorage=true
    private var albumOrientation: Int = 0
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
    /**
     * Refreshed from the database in checkImages1, and only on the branch where thumbnails are
     * still present.
     */
    private var numberOfHalfImages: Int = 0
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var bitmapHashMap1=LinkedHashMap<String, SoftReference<Bitmap>>()
    private var y: Bitmap? = null
    private var isActivityForeground: Boolean = true

    /**
     * Logs the album size and takes a wake lock when the album still has images and the network is
     * up. It then branches on whether a temporary URL is stored. With one, it fills the image
     * list, runs the storage check and calls downloadOriginalAlbumImages after either storage
     * outcome. Without one, it asks the server for fresh URLs and returns without loading
     * anything.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {

        AppUtils.logMessage("checkImages",
            dbHelper?.getAlbumSize(albumId!!)!!.toString()
        )
        // A false result from hasNoAlbumImages is the only case that leads to acquiring the wake
        // lock.
        val list = dbHelper?.hasNoAlbumImages(albumId!!)!!

        if (!list) {
            AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")

            if (ConnectivityChecker.isNetworkAvailable(this)) {
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness while held. acquire()
                // with no timeout holds it until it is explicitly released. The fixed tag is what
                // the InvalidWakeLockTag lint suppression above covers.
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                mWakeLock?.acquire()
            }
        }
        val cursor = dbHelper?.getAlbumImageCursor(albumId!!)!!

        // This local imageNames is an Int count and shadows the Cursor field of the same name for
        // the rest of the method.
        val imageNames = cursor.count

        val imageNames1 = dbHelper!!.getAlbumImageCursor(albumId!!)

        if (dbHelper!!.isTemporaryUrlAvailable(albumId!!)) {
            AppUtils.logMessage("CurlActivity: ",
                "checkImages inside if else  --" + dbHelper?.getAlbumSize(
                    albumId!!
                )
            )

            setImagesInImageArrayList1()
            // The album size read from the database is the amount compared against free external
            // storage. If it does not fit, showStorageError runs instead of getModelList.
            if (AppUtils.hasEnoughExternalStorageKb(this, dbHelper?.getAlbumSize(albumId!!)!!)) {
                this.getModelList()
            } else {
                showStorageError()
            }

            // Runs after both storage branches, so the download starts even when showStorageError
            // was shown.
            downloadOriginalAlbumImages()
        } else {
            AppUtils.logMessage("CurlActivity: ", "checkImages inside if")
            val path = "albums/image"
            // The request goes to "albums/image" with the body from getJsonObject, expects a
            // RefreshImageUrl, and passes this activity as listener with 2 as the request code.
            JsonRequestManager(this).request(
                path, getJsonObject(), RefreshImageUrl::class.java, this, 2)
        }
        AppUtils.logMessage("Step", "3ii")
        AppUtils.logMessage("Step", "8")

    }

    /***
     * Checks the album's thumbnails in the DB: opens the download screen when some are left,
     * otherwise loads the album images and starts downloading the originals.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages1() {
        AppUtils.logMessage("checkImages", "checkImages")

        // A cursor with rows means thumbnails are still in the database for this album, which
        // selects the download-screen branch below.
        val cursor = dbHelper?.getThumbImageNames(albumId!!)

        AppUtils.logMessage("CurlActivity:", "inside checkImages " + DatabaseUtils.dumpCursorToString(cursor))
        // If getThumbImageNames returns null, count!! throws here rather than falling into the
        // else branch.
        if (cursor?.count!! > 0) {
            numberOfHalfImages = dbHelper?.getNumberOfHalfImages(albumId!!)!!
            AppUtils.logMessage("album_un_downloaded_original_photos", cursor.count.toString())
            if (ConnectivityChecker.isNetworkAvailable(this)) {

                // This local i shadows the field of the same name. Request code 1 lets the result
                // of DownloadImagesActivity be told apart when it finishes. The extras carry the
                // current page status, the album id and the "viewAlbum" marker.
                val i = Intent(this, DownloadImagesActivity::class.java)
                i.putExtra("page_status", AppConfig.PageStatus.getStatus())
                i.putExtra("albumId", albumId!!)
                i.putExtra("frag", "viewAlbum")
                startActivityForResult(i, 1)
            } else {
                // When offline, the retry dialog appears only if original images remain. Its Retry
                // button leads to checkImages, not back to this method.
                checkInternetInitially()
            }
        } else {
            // From here the steps match checkImages' stored-URL branch: list fill, wake lock,
            // storage check, then originals download. The list is filled before the wake-lock
            // decision.
            setImagesInImageArrayList1()
            val list = dbHelper?.hasNoAlbumImages(albumId!!)!!

            if (!list) {
                AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")

                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                    mWakeLock?.acquire()
                }
            }

            if (AppUtils.hasEnoughExternalStorageKb(this, dbHelper?.getAlbumSize(albumId!!)!!)) {
                this.getModelList()
            } else {
                showStorageError()
            }

            val imageNames = dbHelper?.getAlbumImageCursor(albumId!!)!!

            val totalImageCount = imageNames.count

            // Called whether getModelList or showStorageError ran above.
            downloadOriginalAlbumImages()
            AppUtils.logMessage("Step", "3ii")
            AppUtils.logMessage("Step", "8")

        }
    }

    /**
     * Offline prompt whose Retry calls onStartContent once connected. While still offline, Retry
     * calls this method again and builds a fresh dialog, because AlertDialog buttons dismiss their
     * dialog after the click. Two failed retries therefore show three dialogs in turn.
     */
    private fun checkInternet() {
        val builder = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        val alertDialog = builder.create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // Blocks dismissal by touching outside only. The dialog stays cancelable by default, so
        // the back key can still close it without retrying.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            "Retry",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (ConnectivityChecker.isNetworkAvailable(this@CurlActivity)) {
                        alertDialog.dismiss()
                        onStartContent()
                    } else {
                        checkInternet()
                    }
                }
            })
        alertDialog.show()
    }

    /**
     * Shows the offline dialog only when hasNoOriginalImages is false. Otherwise it just logs and
     * leaves the screen as it is. Retry calls checkImages once online, or rebuilds this dialog
     * again when not.
     */
    private fun checkInternetInitially() {
        val list = dbHelper!!.hasNoOriginalImages(albumId!!)
        if (!list) {
            val builder1 = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val alertDialog1: AlertDialog = builder1.create()

            alertDialog1.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog1.setMessage(resources.getString(R.string.check_connection))
            alertDialog1.setCanceledOnTouchOutside(false)
            alertDialog1.setButton(
                DialogInterface.BUTTON_POSITIVE,
                "Retry",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if (ConnectivityChecker.isNetworkAvailable(this@CurlActivity)) {
                            alertDialog1.dismiss()
                            checkImages()
                        } else {
                            checkInternetInitially()
                        }
                    }
                })
            alertDialog1.show()
            // Runs right after show(), which does not block, so this logs the same database check
            // again while the dialog is on screen.
            AppUtils.logMessage("checkInternetInitially1 :", dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        } else {
            AppUtils.logMessage("checkInternetInitially :", dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        }
    }


    /**
     * Only delegates to checkImages and requests no permission itself.
     */
    private fun checkPermission() {
        checkImages()
    }

    /**
     * This Function is used to close menu
     *
     */
    private fun closeFABMenu() {
        // Swaps the small logo shown with the open menu back to the full studio logo.
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
                View.GONE

        slideDown(findViewById(R.id.imageview_slider_recyclerView))

        // rotationBy is relative to the current angle. For example, a FAB at 0 animates toward
        // -180, while one caught mid-rotation at -90 would head toward -270.
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        // Translating each sub-layout back to 0 returns it to its layout position, undoing the
        // offsets used when the menu opened.
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f)
        // The end listener is attached to fabLayout6's animation only, so the cleanup below is
        // timed by that one view.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // isFABOpen is checked again at the end because the menu may have been
                        // reopened while the close animation ran. In that case the buttons must
                        // stay visible.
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
                        // Snaps the FAB to exactly -180 when fabLayout6's animation ends. For
                        // example, if the FAB's own rotation is still at -120 at that moment, it
                        // jumps straight to -180.
                        if (findViewById<FloatingActionButton>(R.id.fab).rotation != -180F) {
                            findViewById<FloatingActionButton>(R.id.fab).rotation=-180F
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }
                })

    }

}
