/*
 * CurlActivity shows one album and decides how to load it from its database state. checkImages and
 * checkImages1 query DatabaseHelper for the album keyed by albumId. If thumbnails remain, they
 * hand off to DownloadImagesActivity for a result. If a stored temporary URL exists, they fill the
 * image list, check storage, load models and start downloading originals. Otherwise a JSON request
 * refreshes the image URLs. The offline dialogs keep re-showing themselves on Retry until the
 * network is back. closeFABMenu plays the FAB menu's open animation in reverse and hides the
 * buttons only if the menu is still meant to be closed.
 */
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
/*
 * Displays an album in a page-curl view and downloads any album images whose originals are not
 * stored yet, showing a percentage progress bar until there is nothing left to fetch. Once loading
 * ends, the progress bar is hidden, the logo and floating buttons are shown, music starts and, in
 * landscape, a one-time guided tour of the buttons runs. Button-driven page turns are produced by
 * feeding a synthetic drag of touch events into the curl view. The download and progress methods
 * read albumId and dbHelper with !!, so both must be assigned before any of them runs.
 */
/*
 * Runs an album viewer built around a page-curl view. It fans out a floating-button menu with icon
 * offsets chosen by album orientation, and shows a RecyclerView slider fed from albumImagesMap. It
 * chains tutorial bubbles that point at the menu buttons and raises retry or cancel dialogs when
 * the album can't be downloaded. It turns pages by feeding synthetic touch events into the curl
 * view. The fields albumOrientation, albumImagesMap, imageNamesArrayList and isAlbumVisible carry
 * the state these paths read, and curl must be set before autoPlayPage runs.
 */
/*
 * Shows an album's pages in a CurlView, using album and event details read from the local database
 * by getCurlActivityData. When checkForExistingAlbumImages finds stored images it calls
 * checkImages; downloadOriginalAlbumImages instead queues one DownloadTask2 per pending row on the
 * shared DownloadManager, and downloadCompleteListener runs checkImages again when downloads
 * finish. Page bitmaps reach the view through getBitmapListener, which reads them from the disk
 * cache through getBitmapFromIndex1. That method falls back to decrypting the stored file and
 * caching it again. dbHelper, albumId and imageCache1 must be assigned before these methods run,
 * because each of them dereferences these fields with !!.
 */
/*
 * Loads the album's photos from the app's external files folder into bitmapHashMap, keyed by the
 * file names in imageNamesArrayList, and then calls fillPage. The loaders differ in how they
 * decode. method1 decodes synchronously at half size and scales to the display. method2 picks the
 * full file or a thumbnail and samples large files. method3 uses Picasso callbacks. method4 and
 * method5 decode on RxJava background threads. The activity also builds the image-id JSON for API
 * calls, reloads content when the network returns, and restarts itself after a successful child
 * result. On back press it releases the player and starts a cache-clear task.
 */
/*
 * Sets up a full-screen page-curl album viewer from the values it is launched with. It reads
 * album, event and orientation extras, picks one of three layouts, sizes a disk image cache from
 * the album size in the database, and wires floating buttons to the menu, slider, page-flip,
 * music, help and share actions. The steps in onCreate depend on their order: the extras must be
 * read before the layout is chosen, the layout must be set before any findViewById call, and
 * albumSize must already hold a "WxH" string when it is split. A pre-draw listener builds a blank
 * white bitmap once the curl view has been measured, and the music button keeps its icon, the
 * player and a stored preference in step through the field i.
 */
/*
 * Shows an album as a page-curl book with looping background music, and decides on each start
 * where the album's images come from. onStart calls onStartContent, which reads the album's stored
 * updated-at value and whether all images are originals, then either checks local images
 * (optionally starting an update worker) or requests the images from the API. API results come
 * back through onSuccess. Key 1 stores image data and reloads, while key 2 refreshes URLs and
 * relaunches the activity with the same extras. onPause and onResume share musicState, length and
 * musicPlay to pause and resume the player, and persist the page index under "currentIndex".
 * playFromAsset and playFromLocale attach a data source to mPlayer and make it loop.
 */
/*
 * Shows an album in a page-curl view, plays its background music and tracks the decoded images
 * behind the pages. playMusic picks one music source: a file already in the app's external files
 * folder, a download when the network is up and there is space, or a bundled asset.
 * setImagesInImageArrayList loads ordered image paths from the database into imageNamesArrayList.
 * setDecodedImageInBitmap compares decodedImagesCount with that list's size to decide when to fill
 * pages and refresh the cover image in imageCache1. albumId and dbHelper must be set before the
 * database methods run, since both are dereferenced with !!.
 */
/*
 * Builds an album's ordered image list from database rows, pairs the images into two-slot groups,
 * and tracks download progress for the album's images. setImagesInImageArrayList1 reads a cursor
 * from dbHelper for albumId, fills imageNamesArrayList and albumImagesMap, moves the first name to
 * the end and records totalAlbumPaperSize. setPercent runs as the ProgressListener callback for
 * each finished image: it refreshes imageCache1 for that image, recomputes the percentage from two
 * database counts and updates the progress views. Both methods need dbHelper and albumId set
 * first, because they are dereferenced with !!.
 */
/*
 * Shows an album as curl pages and keeps its images in sync in the background.
 * startAlbumUpdateWorker chains two WorkManager jobs, an album update followed by a fetch of
 * undownloaded image URLs, and watches each job's output codes to flag a storage shortage or start
 * an image check. updatePage11 turns a curl page index into a pair of image names stored in
 * PrefsStore, then sets images or a grey colour on both sides of the page. setPercent reads counts
 * from DatabaseHelper to show download progress. albumId, dbHelper and mContext are dereferenced
 * with !!, so they must be set before these methods run.
 */
/*
 * Shows an album as a page-curl book and prepares the images and music it needs in background
 * tasks. PageProvider answers CurlView with the page count and curl state, and it draws a page
 * bitmap onto a fixed-size canvas, either as is or mirrored. BitmapDecodeImage decodes the named
 * image files into bitmapHashMap once and then calls fillPage on the main thread. ImageDecodeImage
 * decrypts the same names into the disk image cache and stops between files when cancelled.
 * DownloadAlbumMusic fetches the album audio file, and its result decides whether the local file
 * or the asset is played.
 */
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
/*
 * Downloads album photos on a background thread, saves them under the app's external files folder,
 * keeps a decoded copy in bitmapHashMap and records each result through dbHelper, then calls
 * setPercent on the main thread. CacheAsyncTask runs one operation on imageCache1, chosen by the
 * Int message code passed as its first parameter. SizeChangedObserver switches the curl view
 * between one-page and two-page layout as its shape changes.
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
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.WindowManager
import android.widget.ImageButton
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import java.io.FileInputStream
import java.io.FileNotFoundException
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2 as DownloadRequest
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageViewSliderAdapter
import android.graphics.Paint
import android.graphics.Rect
import android.os.StrictMode
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.DisplayMetrics
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImagesUtils.DownloadTempImages as ImageIdsBuilder
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.MaybeOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PreferenceUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import org.greenrobot.eventbus.EventBus
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.database.CursorIndexOutOfBoundsException
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils.BitmapSizer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer
import java.util.Arrays
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

/**
 * The activity passes itself as the ApiResponseListener to JsonRequestManager in checkImages, so
 * the URL refresh request in that method reports back to this same instance.
 */
/**
 * Besides being the screen, the activity is itself the listener object handed to the download
 * requests it creates.
 */
/**
 * The activity itself implements every listener it needs, so it can pass `this` as the callback,
 * as showRecyclerView does with the slider adapter.
 */
/**
 * Implements several listener interfaces, so the activity can pass itself as both context and
 * callback, as it does with ShareHelper.shareApp(this, this).
 */
/**
 * PageProvider reads albumImagesMap directly by position, so the map must hold every sheet before
 * the curl view asks for pages.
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
    var imageNamesArrayListSize = 0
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
    private var imageDecodeImage: ImageDecodeImage? = null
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
     * list, runs the storage check and calls downloadOriginalAlbumImages only when it passes.
     * Without one, it asks the server for fresh URLs and returns without loading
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
                if (mWakeLock?.isHeld == true) mWakeLock?.release()
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                mWakeLock?.acquire()
            }
        }
        val cursor = dbHelper?.getAlbumImageCursor(albumId!!)!!

        // This local imageNames is an Int count and shadows the Cursor field of the same name for
        // the rest of the method.
        val imageNames = cursor.count
        cursor.close()

        val imageNames1 = dbHelper!!.getAlbumImageCursor(albumId!!)
        imageNames1?.close()

        if (dbHelper!!.isTemporaryUrlAvailable(albumId!!)) {
            AppUtils.logMessage("CurlActivity: ",
                "checkImages inside if else  --" + dbHelper?.getAlbumSize(
                    albumId!!
                )
            )

            setImagesInImageArrayList1()
            // The album size is stored in megabytes and compared in kilobytes against free external
            // storage. If it does not fit, showStorageError runs instead of getModelList.
            if (AppUtils.hasEnoughExternalStorageKb(this, dbHelper?.getAlbumSize(albumId!!)!! * 1024)) {
                this.getModelList()
                // The download starts only when the storage check passes.
                downloadOriginalAlbumImages()
            } else {
                showStorageError()
            }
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
     * otherwise loads the album images and, when they fit in free storage, starts downloading the
     * originals.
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

            if (AppUtils.hasEnoughExternalStorageKb(this, dbHelper?.getAlbumSize(albumId!!)!! * 1024)) {
                this.getModelList()
                // The download starts only when the storage check passes.
                downloadOriginalAlbumImages()
            } else {
                showStorageError()
            }

            val imageNames = dbHelper?.getAlbumImageCursor(albumId!!)!!

            val totalImageCount = imageNames.count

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

    private var pageBitmap: Bitmap? = null
    private var currentPage = 1


    /** CurlView size changed observer.  */
    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        /**
         * A 1920x1080 size is wider than tall, so it selects view mode 2 with zero margins;
         * 1080x1920 selects mode 1 with 0.1 on every side.
         */
        override fun onSizeChanged(width: Int, height: Int) {
            if (width > height) {
                curl.setViewMode(CurlView.SHOW_TWO_PAGES)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(CurlView.SHOW_ONE_PAGE)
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
        result = Bitmap.createBitmap(bitmap1.width + bitmap2.width, bitmap2.height, bitmap2.config!!)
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
     * method1 reaches the caller.
     */
    @Throws(FileNotFoundException::class)
    private fun getModelList1() {
        try {
            if (isShowAlbum) {
                // Cleared before loading, so a load that fails partway is still not attempted
                // again.
                isShowAlbum = false
                imageArrayList.clear()
                this.method1()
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
            setListener(MoveLeftAlbumPageListener())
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
            setListener(MoveRightAlbumPageListener())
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

    /**
     * Builds, but does not show, a guide bubble anchored on fab1; the caller must call show(). The
     * outer dismissListener is attached here only, and the !! on each drawable throws if that
     * resource can't be loaded.
     */
    private fun showImageViewSlider(dismissListener : BubbleShowCase.GuideDismissListener):GuideView{
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setDismissListener(dismissListener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_photo_library)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1))
            // When this guide reports through its listener, it detaches the slider image's click
            // handler, hides the slider, brings fab1 back and moves on to the zoom guide.
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<ImageView>(R.id.imageview_slider_image).setOnClickListener(null)
                slideDown(this@CurlActivity.findViewById(R.id.imageview_slider_recyclerView))
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1).show()
                // The trailing lambda becomes the zoom guide's dismiss listener, so fab2 and fab3
                // reappear only after that second bubble is dismissed.
                zoomImageView{
                    this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2).show()
                    this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
                    this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab3).show()
                }.show()
            })
        }
        return guideView
    }
    /**
     * Landscape counterpart with no dismiss listener. Its listener opens
     * zoomImageViewLandscapeView, which reveals fab2 and fab3 from its own listener instead of on
     * dismissal.
     */
    private fun showImageViewSliderLandscapeView():GuideView{
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_photo_library)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<ImageView>(R.id.imageview_slider_image).setOnClickListener(null)
                slideDown(this@CurlActivity.findViewById(R.id.imageview_slider_recyclerView))
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab1).show()
                zoomImageViewLandscapeView().show()
            })
        }
        return guideView
    }

    /**
     * Hides both studio logos and makes all eight button layouts visible before animating them, so
     * they are seen moving out. Orientation 2 reads the portrait_ dimensions and every other
     * orientation reads the square_ ones. In both, layouts 1 to 4 slide vertically and 5, 6, 7 and
     * the back arrow slide horizontally.
     */
    private fun showFABMenu() {
        val studioLogoImageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility=android.view.View.GONE
        val smallStudioLogoImageView = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility=android.view.View.GONE
        // album orientation 2 uses the portrait icon positions
        if (albumOrientation == 2){
            findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout3).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout4).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
            // rotationBy is relative to the current angle, so the end listener below pins the main
            // button at 180 degrees however many times the menu is opened.
            findViewById<FloatingActionButton>(R.id.fab)
                .animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // Worked case: opening the menu when the button already sits at 180
                        // animates it to 360, which differs from 180, so it is snapped back to
                        // 180.
                        if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                            findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                        }
                    }
                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
 
                     // Each ViewPropertyAnimator starts by itself on the next frame; the
                     // translation targets come from dimension resources, so the offsets can vary
                     // by screen configuration.
                     findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(resources.getDimension(R.dimen.portrait_image_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(resources.getDimension(R.dimen.portrait_zoom_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(resources.getDimension(R.dimen.portrait_right_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(resources.getDimension(R.dimen.portrait_left_icon_y_axis))
                     findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.portrait_music_icon_x_axis))
                     findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.portrait_share_icon_x_axis))
                     findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.portrait_help_icon_x_axis))
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.portrait_back_arrow_icon_x_axis))

        }else{
            // Same reveal as the portrait branch, with offsets taken from the square_ dimension
            // set.
            findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout3).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout4).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
            findViewById<FloatingActionButton>(R.id.fab)
                .animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                            findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })

                    findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(resources.getDimension(R.dimen.square_image_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(resources.getDimension(R.dimen.square_zoom_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(resources.getDimension(R.dimen.square_right_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(resources.getDimension(R.dimen.square_left_icon_y_axis))
                    findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.square_music_icon_x_axis))
                    findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.square_share_icon_x_axis))
                    findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.square_help_icon_x_axis))
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.square_back_arrow_icon_x_axis))

        }

    }

    /**
     * Landscape menu that reveals six layouts, leaving fabLayout3 and fabLayout4 untouched, and
     * marks the menu open. All six slide along X only.
     */
    private fun showFABMenuIfLandscape(){
        AppUtils.logMessage("showFABMenuIfLandscape","showFAb")
        val studioLogoImageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility=android.view.View.GONE
        val smallStudioLogoImageView = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility=android.view.View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility=android.view.View.VISIBLE
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility=android.view.View.VISIBLE
        findViewById<FloatingActionButton>(R.id.fab)
            .animate()
            .rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if(findViewById<FloatingActionButton>(R.id.fab) .rotation != 180f){
                        findViewById<FloatingActionButton>(R.id.fab) .rotation  = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })

                // In order, the back arrow, fabLayout1, fabLayout2, fabLayout5, fabLayout7 and
                // fabLayout6 each take the next standard_ dimension as their X offset.
                findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(resources.getDimension(R.dimen.standard_60))
                findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(resources.getDimension(R.dimen.standard_120))
                findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(resources.getDimension(R.dimen.standard_170))
                findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard_220))
                findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard_270))
                findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard_320))

    }
    /**
     * A new adapter is built from the current map on every call, so changes to albumImagesMap show
     * up the next time the slider opens.
     */
    private fun showRecyclerView(){
        // Throws NullPointerException if albumImagesMap has been set to null.
        val recyclerViewAdapter = ImageViewSliderAdapter(this,albumImagesMap!!)
        // album orientation 1 lists the slider images horizontally
        if(albumOrientation==1){
            // A horizontal list for orientation 1 and a vertical list for everything else, never
            // reversed.
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }else{
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }
        // Registering the activity lets the adapter report image choices back through
        // AlbumImageListener.
        recyclerViewAdapter.setAlbumListener(this@CurlActivity)
       findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).adapter=recyclerViewAdapter
    }
    private fun showStorageError(){
        // When an album is already on screen, a failed download leaves it in place; otherwise
        // there is nothing to show and Cancel also leaves the activity.
        if (isAlbumVisible){
            val alert= AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alert.setTitle(getString(R.string.unable_to_download_album))
            alert.setMessage(getString(R.string.unable_to_download_updated_album_message))
            // Non-cancelable, so back presses and outside taps don't close it and the user must
            // pick Retry or Cancel.
            alert.setCancelable(false)
            alert.setPositiveButton(resources.getString(R.string.retry),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    // Retry restarts loading through onStartContent; a repeated failure can raise
                    // this dialog again.
                    onStartContent()
                }
            })
            // Cancel only closes the dialog and keeps the visible album and the activity.
            alert.setNegativeButton(resources.getString(R.string.cancel),DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
            alert.show()

        }else {
            val alert = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alert.setTitle(getString(R.string.unable_to_download_album))
            alert.setMessage(getString(R.string.unable_to_download_album_message))
            alert.setCancelable(false)
            alert.setPositiveButton(resources.getString(R.string.retry),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    onStartContent()
                }
            })
            // With no album visible, Cancel dismisses the dialog and then calls closeActivity.
            alert.setNegativeButton(resources.getString(R.string.cancel),object : DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    closeActivity()
                }
            })
            alert.show()
        }
    }

    /**
     * Rebuilds the adapter before making the list visible, so the shown items match the map at
     * that moment; there is no animation, only a visibility change.
     */
    private fun slideUp(view: RecyclerView) {
        AppUtils.logMessage("slideUp","slideUp  if")
            showRecyclerView()
            view.visibility=View.VISIBLE
        }

    /**
     * INVISIBLE keeps the list's space in the layout, unlike GONE.
     */
    private fun slideDown(view :RecyclerView) {

           view.visibility=View.INVISIBLE

    }
    /**
     * Builds, but does not show, a guide anchored on fab2 and wires the caller's dismiss listener;
     * its own listener only detaches the navigation_layout click handler.
     */
    private fun zoomImageView(dismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setDismissListener(dismissListener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
            })
        }
        return guideView

    }
    /**
     * Landscape zoom guide with no dismiss listener, so fab2 and fab3 are revealed from its
     * listener when it reports, not on dismissal.
     */
    private fun zoomImageViewLandscapeView(): GuideView {
        var guideView= GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            setTarget(this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2))
            setListener(BubbleShowCase.GuideListener {
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab2).show()
                this@CurlActivity.findViewById<LinearLayout>(R.id.navigation_layout).setOnClickListener(null)
                AppUtils.logMessage("zoomImageViewLandscapeListener","listener")
                this@CurlActivity.findViewById<FloatingActionButton>(R.id.fab3).show()
            })
        }
        return guideView

    }
    /**
     * Fakes a right-to-left drag across the curl view: one ACTION_DOWN at the right edge, then
     * repeating ACTION_MOVE steps of 10 pixels and an ACTION_UP at the left edge. Every event
     * reuses the same downTime and eventTime.
     */
    fun autoPlayPage() {
        // The X position sits in a one-slot array shared by every runnable below, so all of them
        // read and decrement the same value.
        val fromXPosition = intArrayOf(0)
        // The right, top and left bounds are read once at the start; later layout changes don't
        // affect a sweep in progress.
        fromXPosition[0] = curl!!.getRight()
        val fromYPosition = curl!!.getTop()
        val toXPosition = curl!!.getLeft()
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        // Now we are creating MotionEvent object.
        var motionEventObj: MotionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
        // Dispatching down touch event.
        curl.dispatchTouchEvent(motionEventObj)

        // Worked case: 10 names give 5 runnables and 1 name gives none, in which case only the
        // ACTION_DOWN is sent.
        for (k in 0 until imageNamesArrayList.size/2) {
            AppUtils.logMessage("FAB3 current index","$k ")
            // Handler() binds to the calling thread's Looper, so this method must run on a Looper
            // thread such as the main thread.
            val handler = Handler()
                // Each runnable first runs 1 ms after posting and then reposts itself every 2 ms
                // until the shared X reaches the left edge.
                handler.postDelayed(object : Runnable {

                    override fun run() {
                        // Dispatching move touch event.
                        val motionEventObj = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_MOVE,
                            fromXPosition[0].toFloat(),
                            fromYPosition.toFloat(),
                            0
                        )
                        // Worked case for a single runnable with right 1080 and left 0: moves go
                        // at 1080, 1070 and so on down to 10, and X then becomes 0. Because 0 is
                        // not greater than 0, the up event is sent at 0 after 108 moves.
                        curl.dispatchTouchEvent(motionEventObj)
                        // With several runnables, each one subtracts 10 from the same shared X, so
                        // the sweep speeds up and each runnable sends its own ACTION_UP once X
                        // reaches the left edge.
                        fromXPosition[0] -= 10
                        // set time for next repeat as 2 milli second
                        if (fromXPosition[0] > toXPosition) {
                            //run again
                            handler.postDelayed(this, 2)

                        } else {
                            //end
                            val upEvent = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_UP,
                                fromXPosition[0].toFloat(),
                                fromYPosition.toFloat(),
                                0
                            )

                            // Dispatching up touch event.
                            curl.dispatchTouchEvent(upEvent)
                        }
                    }
                }, 1)
            }

        // Runs right after scheduling, before any posted runnable has run, so it records the
        // starting bounds rather than the final position.
        AppUtils.logMessage("FAB3 current index","$fromXPosition $fromYPosition $toXPosition")
    }

    /**
     * Builds a guide bubble aimed at the back-arrow button, with an empty dismiss listener; the !!
     * on each drawable throws if that resource cannot be loaded.
     */
    fun bubbleShowbackPressLandscapeView(): GuideView {

        val view = GuideView(this)
        view.title = getString(R.string.back_press_title)
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        view.icon = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow)!!
        view.setFailureIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        view.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        view.targetView = findViewById<FloatingActionButton>(R.id.back_arrow_fab)
        view.setDismissListener { }

        return view
    }
    /**
     * Mutates the curl view's existing ConstraintLayout params: a landscape display keeps
     * width:height and a portrait one swaps it, so (3, 2) gives "3:2" in landscape and "2:3" in
     * portrait.
     */
    fun calculateRatio(width:Int, height:Int){

        val displayMetrics = resources.displayMetrics
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val curl= findViewById<CurlView>(R.id.curl_view)
            val params = curl.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "$width:$height"
        }
        else{
            val curl= findViewById<CurlView>(R.id.curl_view)
            val params = curl.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "$height:$width"
        }
    }


    /**
     * Posts albumId together with status as the last-updated value; the EventAlbumImagesResult
     * reply comes back through this activity's ApiResponseListener callbacks.
     */
    fun callApiForGetAlbumImages(status: Int, isRefresh: Boolean) {

        val params = HashMap<String, String>()
        params[RequestKeys.albumId] = albumId.toString()
        params[RequestKeys.lastUpdatedAtKey] = status.toString()

        val manager = ApiRequestManager(this)
        manager.request("albums/update", params, EventAlbumImagesResult::class.java,
                this, 1, "", isRefresh)
    }

    /**
     * This function is used to get the Album images from the Local DB.
     * */
    fun checkForExistingAlbumImages(value: Int) {

        // finish() does not return early, so the toast after it is still shown while the activity
        // closes.
        if (dbHelper!!.hasAlbumImages(albumId!!)) {
            checkImages()
        } else {
            finish()
            ToastMessages.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Runs the same check as a successful local lookup, so freshly downloaded images go through
     * checkImages.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    /**
     * This Method is to retrieve the original album images
     */
    fun downloadOriginalAlbumImages() {
        // Only a non-null cursor with zero rows takes the hide-progress branch; any other result
        // goes on to the download path.
        val cursor: Cursor? = dbHelper!!.getAlbumImagesForDownload(albumId!!)
        if (cursor != null && cursor.count == 0){
            // An albumOrientation of 1 selects the landscape version of the progress UI.
            if(albumOrientation==1){
                setInvisibleProgressBarIfLandscape()
            }
            else{
                setInvisibleProgressBar()
            }
        }else {
            findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                   View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.INVISIBLE
            // The runnable runs once, one second later, on the looper of the thread that calls
            // this method; connectivity is checked at that moment, not now.
            val handler = Handler()
            val delay = 1000 //milliseconds
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (ConnectivityChecker.isNetworkAvailable(this@CurlActivity)) {
                        findViewById<TextView>(R.id.progress_textView).text = "0%"
                        // moveToFirst runs before do/while, so the first row is handled before
                        // moveToNext is tried; each row yields one task whose name joins two
                        // columns, e.g. "abc" + ".jpg" gives "abc.jpg".
                        cursor?.moveToFirst()
                        AppUtils.logMessage("DownloadImages in CL: ", cursor?.getString(0).toString())
                        do {
                            AppUtils.logMessage(
                                "CurlActivity: inside do while",
                                cursor?.getString(0).toString()
                            )
                            // Each row gets its own DownloadTask, which is passed to DownloadTask2
                            // along with the image name.
                            val readyForDownload = DownloadTask(this@CurlActivity)
                            val image = cursor?.getString(cursor.getColumnIndex("image")) +
                                    cursor?.getString(cursor.getColumnIndex("image_extension"))
                            DownloadTask2(image, 2,
                                    this@CurlActivity, readyForDownload)
                                    .also { DownloadManager.getInstance()?.execute(it) }
                        } while (cursor!!.moveToNext())
                    } else {
                        // No task is queued when the network is down at the moment the delay ends.
                        noInternetConnection()
                    }
                }
            }, delay.toLong())
        }
    }

    /**
     * Returns a mutable copy with "Loading..." centred; text size scales with density, so density
     * 2 gives 50px.
     */
    fun drawTextToBitmap(bitmap: Bitmap): Bitmap {
        val resources = resources
        val metrics = resources.displayMetrics
        var bitmapConfig: Bitmap.Config? = bitmap.config
        // set default bitmap config if none
        if (bitmapConfig == null) {
            // A null config falls back to ARGB_8888 so that copy() receives a concrete format.
            bitmapConfig = Bitmap.Config.ARGB_8888
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        val newBitmap = bitmap.copy(bitmapConfig, true)
        val canvas = Canvas(newBitmap)
        // new antialised Paint
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        // text size in pixels
        paint.textSize = 25 * metrics.density
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
        // draw text to the Canvas center
        val bounds = Rect()
        paint.getTextBounds("Loading...", 0, "Loading...".length, bounds)
        // x centres the text horizontally and y puts the baseline so the text sits in the middle
        // vertically; a 800x600 bitmap with 200x40 bounds gives x 300, y 320.
        val x = (bitmap.width - bounds.width()) / 2
        val y = (bitmap.height + bounds.height()) / 2
        canvas.drawText("Loading...", x.toFloat(), y.toFloat(), paint)
        return newBitmap
    }

    /**
     * Draws 50px red "Loading..." on a mutable copy, starting at the left edge with its baseline
     * on the bottom row.
     */
    fun drawTextToBitmap1(bitmapOriginal: Bitmap): Bitmap {

        val bitmap = bitmapOriginal.copy(bitmapOriginal.config!!, true)

        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.RED
        paint.textSize = 50f

        val rect = Rect()
        val s = "Loading..."
        paint.getTextBounds(s,0,s.length,rect)

        canvas.drawText("Loading...",0f,bitmap.height.toFloat(),paint)

        return bitmap
    }

    /**
     * Decodes the landscape placeholder resource, makes a mutable copy, and draws 1500px red text
     * with its baseline at the canvas origin.
     */
    fun drawTextToBitmap2():Bitmap{
        val logo = BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape)
        val logo2 = logo.copy(logo.config!!,true)
        val canvas = Canvas(logo2)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        paint.color = Color.RED
        paint.textSize = 1500f
        val rect = Rect()
        val s = "Loading..."
        paint.getTextBounds(s, 0, s.length, rect)
        canvas.drawText("Loading...", 0f, 0f, paint)
        return logo2
    }

    @Throws(IOException::class)
    fun drawableFromUrl(url: String) {
        // Switches the calling thread to a permit-all policy so StrictMode does not flag network
        // I/O on it; that policy stays in place for the thread after this returns.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val con = URL(url).openConnection() as HttpURLConnection
        con.connect()
        // The decoded image is stored in the field y instead of being returned; decodeStream
        // yields null for data it cannot decode.
        val image = BitmapFactory.decodeStream(con.inputStream)

        y = image
    }

    fun getBitmapFromIndex(pageIndex: Int): Bitmap {
        // Builds an array of the keys on every call and takes the key at pageIndex: keys [a, b, c]
        // with index 1 return b's bitmap. An index outside the map throws.
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray()[pageIndex]]!!
    }

    fun getBitmapFromIndex1(imageUrl:String): Bitmap{
        // A missing disk cache entry fails the platform-type null check with IllegalStateException
        try {
            return imageCache1!!.getBitmapFromDiskCache(imageUrl)
        }
        catch (exc:IllegalStateException){
            AppUtils.logMessage("CurlActivity :","inside getBitmapFromIndex1 ERROR: "+exc.toString())
            // Looks for the full image under the main folder first and uses the thumb subfolder
            // only when the full image does not exist, both under the app's external files
            // directory.
            val filePathMain = getString(R.string.main_folder_name)+"/"+imageUrl
            val filePathThumb = getString(R.string.main_folder_name)+"/thumb/"+imageUrl
            var fileImage = File(getExternalFilesDir(null)?.toString(),filePathMain)
            fileImage = if(fileImage.exists()) {
                File(getExternalFilesDir(null)?.toString(),filePathMain)
            }else {
                File(getExternalFilesDir(null)?.toString(),filePathThumb)
            }
            val logo = EncryptAndDecryptFiles.decodeEncryptedFile(fileImage,this)
            // Puts a placeholder in the in-memory map under the same key while the disk cache is
            // rebuilt.
            bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            // Removes the entry, then saves the freshly decrypted bitmap and reads it back; if it
            // still cannot be read, an empty sample bitmap is returned.
            imageCache1?.removeFromDiskCache(imageUrl)
            imageCache1?.saveBitmapToDiskCache(imageUrl, logo)
            try {
                return imageCache1!!.getBitmapFromDiskCache(imageUrl)
            }
            catch (exc: IllegalStateException){
               return getSampleEmptyBitmap()
           }

        }

    }

    /**
     * Callback that supplies a page bitmap by image name; the result always comes from
     * getBitmapFromIndex1.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {
        //Set this options
        BitmapFactory.Options().apply {
            inSampleSize = 2
        }
        // Sets the folderPath and image fields to the thumb copy when one exists, and to the
        // full-size copy under ".picturebook" otherwise.
        folderPath = getExternalFilesDir(null)?.toString()+"/.picturebook/thumb/"
        image = if(File(folderPath,imageUrl).exists())
        {
            File(folderPath, imageUrl)
        }
        else {
            folderPath = getExternalFilesDir(null)?.toString()+"/.picturebook/"
            File(folderPath, imageUrl)
        }
            return  getBitmapFromIndex1(imageUrl)

    }

    fun getCurlActivityData(){
        // Reads the album/event join for albumId and logs the whole cursor before reading the
        // fields.
        with(dbHelper!!.getAlbumEventJoin(albumId!!)){

            AppUtils.logMessage("CurlActivity 11: ",DatabaseUtils.dumpCursorToString(this).toString())

            if(this.count > 0){
                this.let {
                    if (it.moveToFirst()) {
                        // Every row overwrites the same fields, so with several rows the last one
                        // wins; with no rows the fields keep their earlier values and albumSize
                        // stays unassigned.
                        do {
                            albumId = it.getInt(it.getColumnIndex("album_id"))
                            albumName = it.getString(it.getColumnIndex("album_name"))
                            albumType = it.getInt(it.getColumnIndex("album_type"))
                            lastUpdatedAt = it.getInt(it.getColumnIndex("updated_at"))
                            music = it.getString(it.getColumnIndex("music"))
                            orientation = it.getString(it.getColumnIndex("album_orientation_type"))
                            albumSize = it.getString(it.getColumnIndex("album_image_size"))
                            eventsRandomId = it.getString(it.getColumnIndex("random_id"))
                            eventsPasscode = it.getInt(it.getColumnIndex("passcode"))
                            eventsUrl=it.getString(it.getColumnIndex("url"))
                            eventsType=it.getInt(it.getColumnIndex("event_type"))
                            eventId =  it.getInt(it.getColumnIndex("id"))
                        } while (it.moveToNext())
                    }
                }
            }


            // Logs the values that remain after the loop, which may be the earlier ones when no
            // row matched.
            AppUtils.logMessage("CurlActivity 11: ","${albumId}  ${albumName} ${lastUpdatedAt} ${eventId} ")
        }
    }
    private var bitmapFromUrl: Bitmap? = null

    /**
     * Passes the constant 2 with the album id, database helper and context to ImageIdsBuilder;
     * albumId, dbHelper and mContext must already be set, or the !! operators throw
     * NullPointerException.
     */
    fun getJsonObject(): JsonObject {
        AppUtils.logMessage("getJsonObject", AppConfig.PageStatus.getBook().toString() + " " + eventId + " ")
        return ImageIdsBuilder.buildImageIdsJson(
            2,
            albumId!!,
            dbHelper!!,
            mContext!!
        )
    }

    /**
     * Stretches to the exact display pixel size without keeping aspect ratio, with filtering on;
     * e.g. a 2000x1500 decode on a 1080x1920 screen becomes 1080x1920.
     */
    fun getResizedBitmap(bitmap: Bitmap): Bitmap {

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

        return resizedBitmap

    }

    /**
     * Returns a new fixed 320x426 ARGB_8888 bitmap filled white; at 4 bytes per pixel that is
     * 320*426*4 = 545,280 bytes.
     */
    fun getSampleEmptyBitmap(): Bitmap {
        val width = PrefsHelper.getPref(this, PrefKeys.widthPixels)
        val height = PrefsHelper.getPref(this, PrefKeys.heightPixels)
        val mutableBitmap: Bitmap =
            Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        canvas.drawRect(0F, 0F, 320F, 426F.toFloat(), paint)
        return mutableBitmap
    }

    private var networkStateLiveData: NetworkStateLiveData? = null

    fun listenNetworkState() {
        this.networkStateLiveData?.removeObservers(this@CurlActivity)
        val networkStateLiveData = NetworkStateLiveData(applicationContext)
        this.networkStateLiveData = networkStateLiveData
        // The observer is bound to this activity's lifecycle; only connected events act, and each
        // one shows the snackbar and calls onStartContent again, so repeated reconnects reload
        // repeatedly.
        networkStateLiveData.observe(this@CurlActivity, Observer<ConnectionModel> { model ->

            if (model.isConnected) {
                AppUtils.showSnackbar(this@CurlActivity, "Back to online")
                onStartContent()
            }
        })
    }

    /**
     * Runs entirely on the calling thread and calls fillPage once after all names are decoded;
     * e.g. a 4000x3000 photo decodes to 2000x1500 and is then scaled to the screen size.
     */
    fun method1() {
        var j = 0
        for(textModel:String in imageNamesArrayList){
            AppUtils.logMessage("CurlActivity:", "inside getModelList1: " + imageNamesArrayList[j])
            val photoName = imageNamesArrayList[j]
            val mediaFile = File(
               this.getExternalFilesDir(null)
                    ?.toString(),
               this.getString(R.string.main_folder_name) + "/" + photoName
            )

            val options = BitmapFactory.Options()
            options.inSampleSize = 2 // decode at half size
            val inputStream = FileInputStream(mediaFile)
            val b = BitmapFactory.decodeStream(inputStream, null, options)
            // decodeStream returns null for an unreadable file, and the !! then throws, stopping
            // the loop before fillPage is reached.
            bitmapHashMap[photoName] = getResizedBitmap(b!!)
            j++
        }

        fillPage()
    }

    /**
     * Synchronous like method1, but keeps each decoded bitmap at its decoded size instead of
     * scaling it to the display.
     */
    fun method2() {
        var j = 0
        for(textModel:String in imageNamesArrayList){
            AppUtils.logMessage("CurlActivty:", "inside getModelList1: " + imageNamesArrayList[j])
            val photoName = imageNamesArrayList[j]
            val mediaFile:File

            // Images the database does not mark as downloaded are read from the thumb subfolder
            // instead of the main folder.
            if (dbHelper!!.isImageDownloaded(photoName))
            {
                mediaFile = File(
                    this.getExternalFilesDir(null)
                        ?.toString(),
                this.getString(R.string.main_folder_name) + "/" + photoName
                )
            }else{
                mediaFile = File(
                    this.getExternalFilesDir(null)
                        ?.toString(),
                this.getString(R.string.main_folder_name) + "/thumb/" + photoName
                )
            }

            val bitmap: Bitmap?
            bitmap = if (BitmapUtils.BitmapSizer.getFileSize(mediaFile)
                > BitmapUtils.BitmapSizer.getMaxFileSize()) {
                // File larger than max, request a sample
                BitmapUtils.BitmapSizer.decodeSampledBitmap(32, mediaFile)
            } else {
                BitmapFactory.decodeFile(mediaFile.absolutePath)
            }

            // A null decode result throws here, so one missing file aborts the whole pass.
            bitmapHashMap[photoName] = bitmap!!
            j++

        }


        fillPage()

    }

    /**
     * Picasso delivers bitmaps asynchronously on the main thread, so fillPage below runs before
     * this call's entries arrive; a failed load adds no entry.
     */
    fun method3() {

        var j = 0
        for(textModel:String in imageNamesArrayList){
            AppUtils.logMessage("CurlActivty:", "inside getModelList1: " + imageNamesArrayList[j])
            val photoName = imageNamesArrayList[j]
            val mediaFile= File(
                this.getExternalFilesDir(null)?.toString(),
                this.getString(R.string.main_folder_name) + "/" + photoName
            )

            Picasso.get()
                .load(mediaFile)
                .into(object: Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?)
                    {
                        bitmapHashMap[photoName] = Bitmap.createBitmap(bitmap)
                    }

                    override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?)
                    {}

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                })

            j++

        }

        fillPage()

    }

    /**
     * The emitter loop runs on the io scheduler and writes bitmapHashMap from that thread; results
     * are observed on the main thread, where either completion or error calls fillPage.
     */
    fun method4( ) {

        // This try only catches exceptions thrown while building and subscribing; errors inside
        // the emitter travel through onError instead.
        try {
            Maybe.create(MaybeOnSubscribe<Bitmap> {

                for(textModel:String in imageNamesArrayList){
                    val photoName = textModel
                    val mediaFile = File(
                        this.getExternalFilesDir(null)
                            ?.toString(),
                        this.getString(R.string.main_folder_name) + "/" + photoName
                    )

                    try {
                        val b = BitmapFactory.decodeFile(mediaFile.absolutePath)
                        bitmapHashMap[photoName] = Bitmap.createBitmap(b)
                    } catch (e: OutOfMemoryError) {
                        // An OutOfMemoryError on one photo is reported as a Maybe error, which
                        // still leads to fillPage through doOnError.
                        it.onError(e)
                    }
                }

                // The emitter never calls onSuccess, so fillPage is triggered only through
                // doOnComplete or doOnError.
                it.onComplete()

            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { }
                .doOnError { fillPage() }
                .doOnComplete { fillPage() }
                .subscribe(object : MaybeObserver<Bitmap> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(t: Bitmap) {}

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })

        } catch (e: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + e.message)
        }

    }

    /**
     * Decodes each photo at half size on the computation scheduler and stores it in bitmapHashMap;
     * the emitter calls neither onNext nor onComplete, and an OutOfMemoryError is passed to the
     * subscriber's empty onError.
     */
    fun method5( ) {

        try {
            Observable.create(ObservableOnSubscribe<Bitmap> {

                for(textModel:String in imageNamesArrayList){
                    val photoName = textModel
                    val mediaFile = File(
                        this.getExternalFilesDir(null)
                            ?.toString(),
                        this.getString(R.string.main_folder_name) + "/" + photoName
                    )

                    try {

                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2 // decode at half size
                        val inputStream = FileInputStream(mediaFile)
                        val b = BitmapFactory.decodeStream(inputStream, null, options)
                        bitmapHashMap[photoName] = b
                    } catch (e: OutOfMemoryError) {
                        it.onError(e)
                    }
                }

            })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { fillPage() }
                .doOnComplete { fillPage() }
                .subscribe(object : io.reactivex.Observer<Bitmap> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Bitmap) {}

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })

        } catch (e: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + e.message)
        }

    }

    /**
     * Starts BitmapDecodeImage with an empty string argument and returns the task so the caller
     * can hold or cancel it.
     */
    fun method6() : AsyncTask<String, Int, String> {
        return BitmapDecodeImage().execute("")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK reloads; any other result simply closes this screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 1")
            // A fresh CurlActivity receives the same album and event extras, and this instance
            // finishes, so the new one starts over with the images now in the database.
            if(dbHelper!!.hasImagesInAlbum(albumId!!)) {
                val intent =
                    Intent(
                        mContext,
                        CurlActivity::class.java
                    )
                intent.putExtra("album_id", albumId!!)
                intent.putExtra("album_name", albumName)
                intent.putExtra("music", music)
                intent.putExtra("album_size", albumSize)
                intent.putExtra("album_type", albumType)
                intent.putExtra("updated_at", lastUpdatedAt)
                intent.putExtra("orientation", orientation)
                intent.putExtra("eventsRandomId", eventsRandomId)
                intent.putExtra("eventsPasscode", eventsPasscode)
                intent.putExtra("eventsUrl", eventsUrl)
                intent.putExtra("eventType", eventsType)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
                finish()
            }else{
                // finish only schedules destruction, so this activity is still a valid context for
                // the toast shown right after.
                finish()
                val message = resources.getString(R.string.no_images_available_in_album)
                ToastMessages.showAlertToast(this,message)
            }
        } else {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 2")
            finish()
        }
    }

    override fun onBackPressed() {
        // Calling super first starts finishing the activity; the remaining cleanup runs while it
        // is closing.
        super.onBackPressed()
        // Cancels imageDecodeImage with interruption allowed; nothing happens if it was never
        // created.
        imageDecodeImage?.cancel(true)
        AppUtils.logMessage("CurlActivity: ", "onBackPressed()")
        isActivityForeground = false
        onBackPressedValue = true
        // release can throw IllegalStateException depending on the player's state; it is swallowed
        // so the cache-clear task below still starts.
        if(mPlayer!=null) {
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {
            }
        }
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Each extra falls back to a fixed default when its key is absent, so a bare launch still
        // gets values for these fields.
        albumName = if(intent.hasExtra("album_name")){intent.extras!!.getString("album_name")} else{""}
        eventId = if(intent.hasExtra("eventId")){intent.extras!!.getInt("eventId")} else{0}
        albumId = if(intent.hasExtra("album_id")){intent.extras!!.getInt("album_id")} else{1}
        albumType = if(intent.hasExtra("album_type")){intent.extras!!.getInt("album_type")} else{1}
        lastUpdatedAt = if(intent.hasExtra("updated_at")){intent.extras!!.getInt("updated_at")} else{1}
        music = if(intent.hasExtra("music")){intent.extras!!.getString("music")} else{""}
        albumSize = if(intent.hasExtra("album_size")){intent?.extras?.getString("album_size")!!} else{""}
        eventsRandomId = if(intent.hasExtra("eventsRandomId")){intent?.extras?.getString("eventsRandomId")} else{""}
        eventsPasscode = if(intent.hasExtra("eventsPasscode")){intent.extras!!.getInt("eventsPasscode")} else{1}
        eventsUrl = if(intent.hasExtra("eventsUrl")){intent?.extras?.getString("eventsUrl")} else{""}
        eventsType = if(intent.hasExtra("eventType")){intent.extras!!.getInt("eventType")} else{2}
        // Maps the orientation text to a code: "Landscape" gives 1, "Portrait" gives 2 and any
        // other string gives 3 with "Square". A missing extra also gives 3 but leaves orientation
        // null.
        albumOrientation = if (intent.hasExtra("orientation")) {
            when {
                intent?.extras?.getString("orientation")!! == "Landscape" -> {
                    orientation = "Landscape"
                    1
                }
                intent?.extras?.getString("orientation")!! == "Portrait" -> {
                    orientation = "Portrait"
                    2
                }
                else -> {
                    orientation = "Square"
                    3
                }
            }
        }else{
            3
        }


        AppUtils.logMessage("CurlActivity :","randomId:"+eventsRandomId+" : pass:"+eventsPasscode+" "+eventsUrl+" , ori:"+orientation+" : ")
            // Chooses the layout from the code, so each orientation has its own view hierarchy;
            // any code other than 1 or 2 gets the square layout.
            when (albumOrientation) {
                1 -> {
                    setContentView(R.layout.activity_curl_landscape)
                }
                2 -> {
                    setContentView(R.layout.activity_curl_portrait)
                }
                else -> {
                    setContentView(R.layout.activity_curl_square)
                }
            }



        mContext = this
        dbHelper = DatabaseHelper(mContext!!)

        val folderName = ".images/ai"
        val diskImageCacheBuilder = DiskImageCache.DiskImageCacheBuilder(this, folderName)

        // A non-zero album size from the database doubles into the cache size, for example 50
        // becomes 100; a size of 0 leaves the builder's own default.
        if((dbHelper!!.getAlbumSize(albumId!!))!=0){
            diskImageCacheBuilder.setSize(((dbHelper!!.getAlbumSize(albumId!!))!!)*2)
        }
        imageCache1 = DiskImageCache(diskImageCacheBuilder)

        // Starts CacheAsyncTask with the init message, so the cache is set up away from this call.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        curl = findViewById(R.id.curl_view)

        // Reads the stored music-stopped flag, false by default, which later picks the fab5 icon
        // and the starting value of i.
        isMusicStopped = PreferenceUtils.getBoolean(mContext!!, PrefKeys.instance.musicStoppedKey(),false)

        val externalStoragePath = getExternalFilesDir(null)?.absolutePath
        val folderStoragePath = getString(R.string.main_folder_name)
        // getExternalFilesDir is app-specific storage and needs no storage permission; if it
        // returns null, File(null, name) gives a path made of the folder name alone.
        projectFolder =  File(externalStoragePath, folderStoragePath)

        val pb  = findViewById<ProgressBar>(R.id.progressBar)
        // Tints the progress drawable white with SRC_IN, so only its shape takes the new color.
        pb.progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN)

        // Splitting "1200x800" on "x" gives w = 1200 and h = 800, which go to calculateRatio.
        val ratioSplit=albumSize.split("x").toTypedArray()
        AppUtils.logMessage("ratio",ratioSplit.size.toString()+" "+ratioSplit[0]+" ")
        val w = ratioSplit[0].toInt()
        val h = ratioSplit[1].toInt()
        calculateRatio(w,h)
        AppUtils.logMessage("ratio",w.toString()+","+h)



        // Starting state: the curl shows index 0, a tap on it opens the zoom dialog, and the
        // slider is treated as hidden, which matches the INVISIBLE slider set just after.
        Clickedpositon = 1
        curl.setCurrentIndex(0)
        curl.setOnClickListener(CurlViewClickListener(this))
        isUp = false


        findViewById<ViewGroup>(R.id.imageview_slider_recyclerView).visibility =View.INVISIBLE

        AppUtils.logMessage("imageview_slider_recyclerView :",(dbHelper!!.hasNoOriginalImages(albumId!!)).toString())

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View) {

                // One button opens and closes the menu, tracked by isFABOpen; landscape albums use
                // separate show and close routines.
                if(!isFABOpen){
                    AppUtils.logMessage("is album opened","opened")
                    isFABOpen = true
                    if (albumOrientation == 1){
                        showFABMenuIfLandscape()
                    }else{
                        showFABMenu()
                    }
                    // The guide runs only when the stored value is 1; writing 2 afterwards keeps
                    // it from running again.
                    if (PreferenceUtils.getInt2(this@CurlActivity, "guideView_completed_album_bottom") ==1){
                        getSequence().start()
                        PreferenceUtils.putInt2(this@CurlActivity, "guideView_completed_album_bottom", 2)
                    }

                    findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_close_menu_24dp))

                }else{
                    AppUtils.logMessage("is album opened","closed")
                    // Closing the menu also slides the slider down and flips isUp, so the slider
                    // does not stay visible once the menu is gone.
                    slideDown(findViewById(R.id.imageview_slider_recyclerView))
                    isUp=!isUp
                    isFABOpen = false
                    if (albumOrientation == 1){
                        closeFABMenuIfLandscape()
                    }else{
                        closeFABMenu()
                    }
                    findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_menu))

                }
            }
        })

        findViewById<FloatingActionButton>(R.id.back_arrow_fab).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View) {
                finish()
            }
        })

        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view : View?) {
                AppUtils.logMessage("isUpzzz", isUp.toString())

                // Slides the slider toward whichever state isUp says it is not in, then flips isUp
                // to record the change.
                if (isUp) {
                    AppUtils.logMessage("isUp","onPause  if")
                    slideDown(findViewById(R.id.imageview_slider_recyclerView))
                } else {
                    AppUtils.logMessage("isDown","onPause  else")
                    slideUp(findViewById(R.id.imageview_slider_recyclerView))
                }
                isUp=!isUp
            }
        })


        findViewById<CurlView>(R.id.curl_view).viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // Removes itself first, so the measuring and bitmap work run once, on the first
                // frame only.
                findViewById<CurlView>(R.id.curl_view).viewTreeObserver.removeOnPreDrawListener(this)

                curlViewHeight = findViewById<CurlView>(R.id.curl_view).measuredHeight
                // Stores half the measured width, for example a 1080-pixel view gives 540, so the
                // bitmap below covers half the view.
                curlViewWidth = findViewById<CurlView>(R.id.curl_view).measuredWidth/2
                saveWidthAndHeightInPreference()
                AppUtils.logMessage("CurlActivity :","addOnPreDrawListener() CURL: W : "+curlViewWidth!!/2+" : "+curlViewHeight)

                // Fills a white ARGB_8888 bitmap of that half width and the full height.
                sampleBitmap = Bitmap.createBitmap(curlViewWidth!!, curlViewHeight!!, Bitmap.Config.ARGB_8888 )
                val canvas = Canvas(sampleBitmap!!)
                val color = Color.WHITE
                val paint = Paint()
                paint.color = color
                canvas.drawRect(0f,0f,curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)

                // Returning true lets the current frame go on drawing.
                return true
            }
        })

        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AppUtils.logMessage("fab2", "")

                // Posts an EventBus message carrying this activity's name, so subscribers can tell
                // which screen sent the button click.
                val message = AlbumActivityMessage(getString(R.string.bottom_layout_button_click))
                message.fromClassName = getString(R.string.curl_activity_name)
                EventBus.getDefault().post(message)
            }
        })

        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // fab3 flips from right to left and fab4 from left to right.
                loadNextPageWithFlipAnimationRightToLeft()
            }
        })

        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                loadNextPageWithFlipAnimationLeftToRight()
            }
        })

        // Sets the icon and i from the stored flag, so the button shows the state saved in the
        // last session.
        if (isMusicStopped){
            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i=2
        }else{
            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
            i=0
        }

        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    AppUtils.logMessage("setOnClickListener", i.toString())

                    // Switches i between 0 and 2, pausing or starting the player to match, and
                    // saves the new state so it carries over to the next launch.
                    if(i==0){
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        AppUtils.logMessage("CurlActivitysetOnClickListener","MusicStopped")
                        mPlayer?.pause()
                        i=2
                        mContext?.let { PreferenceUtils.putBoolean(it, PrefKeys.instance.musicStoppedKey(),true) }
                    }else if(i==2){
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        AppUtils.logMessage("CurlActivitysetOnClickListener","MusicOn")
                        mPlayer?.start()
                        i=0
                        mContext?.let { PreferenceUtils.putBoolean(it, PrefKeys.instance.musicStoppedKey(),false)  }
                    }
                }catch (e:Exception){

                }

            }

        })

        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
            AppUtils.logMessage("ShowHelpInCur", albumOrientation.toString())

            // Code 1 (landscape) runs help sequence 1; portrait and square albums both run
            // sequence 2.
            if(albumOrientation == 1){
                getSequence2(1).start()
            }else{
                getSequence2(2).start()
            }
        }

        // on share button
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
            // Event types 2 and 3, including the default of 2, share the app itself; any other
            // type shares this event album using its random id, passcode, url and id.
            if(eventsType == 3 || eventsType == 2) {
                ShareHelper.shareApp(this@CurlActivity, this@CurlActivity)
            } else {
                ShareHelper.shareEventAlbum(this@CurlActivity, this@CurlActivity, eventsRandomId!!, eventsPasscode, eventsUrl!!, eventId!!)
            }
        }

        AppUtils.logMessage("CurlActivity : ", "end of the onCreate()")
    }


    /**
     * Only the values 0 and 2 are used: onPause treats 0 as playing and 2 as stopped, and onResume
     * flips them back. Example: music playing (0) → onPause pauses it, saves the position and sets
     * 2 → onResume sees 2, seeks, starts and sets 0 again.
     */
    private var musicState: Int = 0
    /**
     * Forwarded as the "updated_at" extra when onSuccess relaunches the activity.
     */
    private var albumUpdatedAt: Int? = null

    /**
     * The player is released after super.onDestroy and before the close message is queued.
     */
    override fun onDestroy() {
        super.onDestroy()

        mPlayer?.release()
        CacheAsyncTask().execute(MESSAGE_CLOSE)

    }

    override fun onPause() {
       isActivityForeground = false
            // Cancels the pending image decode when the activity leaves the foreground; true
            // allows interrupting a running task.
            imageDecodeImage?.cancel(true)

            // Set to true on every pause regardless of the music state.
            InvitationConfig.instance.invitationEnabled = true


        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 1")

        AppUtils.logMessage("CurlActivity: ", InvitationConfig.instance.invitationEnabled.toString())
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 2")


        // The saved index is what onResume feeds back into curl.setCurrentIndex.
        if(onBackPressedValue) PrefsHelper.putInt(mContext!!, "currentIndex",  0)
        else PrefsHelper.putInt(mContext!!, "currentIndex",  currentIndexValue)
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppUtils.logMessage("On pause","on pause ${mPlayer}")

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 4")


        // Any exception from the player or the FAB lookup is swallowed, so the rest of onPause
        // (curl.onPause, super.onPause, the flush) always runs.
        try {
            if (mPlayer != null) {
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 5")
                if (musicState == 0) {
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 6")
                    // The stop icon shows that music is paused while the activity is away.
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    musicState = 2
                    mPlayer!!.pause()
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 7")
                    // The position is read after pausing, so onResume continues from the exact
                    // point where playback stopped.
                    length = mPlayer!!.currentPosition
                    musicPlay = true
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 8")

                } else if (musicState == 2) {
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onPause() step 9")
                    musicState = 0
                }

            }
        } catch (e: Exception) {
            // Player errors while pausing are ignored
        }

        // The curl view is paused before super.onPause and before the flush message is queued.
        curl.onPause()
        AppUtils. logMessage("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)

    }

    override fun onResume() {
        isActivityForeground = true

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 1")

        // Restores the page saved by onPause, so rotation or returning from another screen reopens
        // the same page.
        curl.setCurrentIndex(PrefsHelper.getInt(mContext!!, "currentIndex"))
        AppUtils.logMessage("CurlActivity: ", "isFABOpen: $isFABOpen")

        // With the FAB menu open, both logos are hidden. Otherwise the large logo shows only when
        // every image is an original.
        if (isFABOpen) {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        } else {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 3")
            // Both dbHelper and albumId are force-unwrapped here, so either being null throws.
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        }
        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 5")
            AppUtils.logMessage("Onresume","onresume")
            if (musicPlay) {
               AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 6")
               AppUtils.logMessage("musicPlay","true")
                // Resume path for music that onPause paused while it was playing.
                if (musicState == 2) {
                    AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 7")
                    if (i == 0) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        // Seeking before start makes playback continue from the saved position rather
                        // than from the start of the track.
                        mPlayer!!.seekTo(length)
                        mPlayer!!.start()
                    }
                    musicState = 0
                } else if (musicState == 0) {
                   AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    musicState = 2
                }
                AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 10")

        }

        AppUtils.logMessage("CurlActivity: ", "AlbumMusic onResume() step 11")
        // super.onResume runs before curl.onResume, mirroring onPause, which pauses curl before
        // super.onPause.
        super.onResume()
        curl.onResume()

    }

    // Retains the current page index across configuration changes (like rotation)
    override fun onRetainCustomNonConfigurationInstance(): Any {
        // The current page index is returned as the retained object, so it survives a
        // configuration change.
        return curl.getCurrentIndex()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.logMessage("On Start","On start")
        // Runs on every start, so image sources are re-checked each time the activity becomes
        // visible again.
        onStartContent()
    }

    override fun onStop() {
        if (mWakeLock?.isHeld == true) mWakeLock?.release()
        super.onStop()
    }

    // Called from onStart when the activity becomes visible
    fun onStartContent() {

        // A null result (dbHelper null or no stored value) also takes the local branch. Only an
        // exact 0 goes to the API branch. Example: updatedAt 5 → local images; updatedAt 0 →
        // callApiForGetAlbumImages(0, true).
        val updatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
        if (updatedAt == null || updatedAt != 0) {
            AppUtils.logMessage("CurlActivity: ", "onStartContent() step 1")
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 2")
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE

                // Check for network connectivity
                if (ConnectivityChecker.isNetworkAvailable(this)) {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 21")
                    // The update worker starts only with network, but existing images are checked
                    // either way on the next step.
                    startAlbumUpdateWorker(updatedAt!!)
                }

                checkForExistingAlbumImages(updatedAt!!)
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 3")
            } else {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 4")
                // Images are checked in both cases; offline, the activity also listens for the
                // network coming back and shows a snackbar.
                if (ConnectivityChecker.isNetworkAvailable(this)) {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 6")
                } else {

                    AppUtils.logMessage("CurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                   AppUtils. showSnackbar(this, getString(R.string.try_to_connect))
                   AppUtils. logMessage("CurlActivity: ", "onStartContent() step 8")
                }
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 9")
            }
            AppUtils.logMessage("CurlActivity: ", "onStartContent() step 10")

        }
        else {
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 11")
                // The progress overlay is hidden before the API call, and the call receives
                // updatedAt, which is 0 on this branch.
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
            } else {
                AppUtils.logMessage("CurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        }
    }

    /**
     * Orders the checks the other way round: network first, then the updated-at value. Offline,
     * isEligibleForViewAlbum2 chooses between showing local images and checkInternet.
     */
    fun onStartContent1() {

        // Check for network connectivity
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val updatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
            if (updatedAt == null || updatedAt  != 0) {
                if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
                    checkForExistingAlbumImages(updatedAt!!)
                } else {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.GONE
                    checkImages()
                }
            } else {
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
            }
        } else {
            if (dbHelper?.isEligibleForViewAlbum2(albumId!!)!!) {
               checkImages()

            } else {
                checkInternet()
            }
        }

    }


    /**
     * Dispatches on the request key: 1 carries album images, and 2 carries refreshed image URLs as
     * a RefreshImageUrl.
     */
    override fun onSuccess(key: Int, response: Any) {
        when(key) {
           // Album images response
           1 -> {
                Gson().toJson(response)
                // The response is serialised to JSON so its total original size can be checked
                // against free external storage before anything is written.
                if(AppUtils.hasEnoughExternalStorage(this , InsertAlbums.getOriginalSizeTotal(Gson().toJson(response))))
                {
                    // The images are written through dbHelper into projectFolder, then checkImages
                    // reloads the view from the stored data; both values are force-unwrapped.
                    InsertAlbums.updateAlbumImages2(Gson().toJson(response) , dbHelper!!, projectFolder!!)
                    checkImages()
                } else {
                    showStorageError()
                }
            }
            // Refreshed image URLs response
            2 -> {
                // The cast throws ClassCastException if the response for key 2 is any other type.
                val refreshImage = response as RefreshImageUrl
                AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")
                for (image in refreshImage.data.images) {
                    // Successful images of types 12, 0, 2, 6 or AppConfig.pageStatus get new
                    // original and thumb URLs. Failed images of types 12 or 2 are removed, and
                    // other failures stay untouched.
                    if (image.status == "success") {

                        AppUtils.logMessage("USER_ALBUMS :", " ${image.id} ${image.type}")
                        if (image.type == 12 || image.type == 0
                            || image.type == 2 || image.type == 6 || image.type == AppConfig.pageStatus){
                            dbHelper?.updateOriginalAndThumbUrl(image.id ,image.detail.original_url , image.detail.thumb_url)
                        }
                    } else {
                        if (image.type == 12 || image.type == 2) {
                            dbHelper?.removeAlbumImage(image.id)
                        }

                    }
                }
                // A fresh instance is started with the same extras and this one finishes, so the
                // album is rebuilt from the updated database rows.
                val intent = Intent(mContext, CurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                intent.putExtra("album_name", albumName)
                intent.putExtra("music",music)
                intent.putExtra("album_size", albumSize)
                intent.putExtra("album_type", albumType)
                intent.putExtra("updated_at", albumUpdatedAt)
                intent.putExtra("orientation",orientation)
                intent.putExtra("eventsRandomId" ,eventsRandomId)
                intent.putExtra("eventsPasscode",eventsPasscode)
                intent.putExtra("eventsUrl",eventsUrl)
                intent.putExtra("eventType", eventsType)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The player is prepared synchronously, then started unless music is stopped; the completion
     * listener restarts the same player, so the track loops.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        // Offset and length restrict the player to this asset's bytes within the descriptor.
        try {
            mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
        } finally {
            afd?.close()
        }
        mPlayer?.prepare()
        if (!isMusicStopped)mPlayer?.start()
        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp : MediaPlayer) {

                if (!isMusicStopped)mPlayer?.start()

            }
        })
        mPlayer?.setOnCompletionListener { player -> player.start() }
    }

   /**
    * Plays a music file from a path with the same start and loop rules as playFromAsset. The path
    * must name a readable file, because FileInputStream's FileNotFoundException is not handled by
    * this catch.
    */
   fun playFromLocale(musicFilePath: String) {
        try {
            val file = File(musicFilePath)
            val fileInputStream = FileInputStream(file)
            // The player reads through the stream's file descriptor rather than taking the path
            // directly.
            try {
                mPlayer?.setDataSource(fileInputStream.fd)
            } finally {
                fileInputStream.close()
            }
            mPlayer?.prepare()
            if (!isMusicStopped)mPlayer?.start()
            mPlayer?.setOnCompletionListener { player -> player.start() }
            mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp : MediaPlayer) {
                    if (!isMusicStopped)mPlayer?.start()

                }
            })
        } catch (e: IllegalStateException) {
            // A player in the wrong state leaves the music off
        }
    }

    /**
     * The player is created once and reused, so later calls only reapply audio settings and choose
     * a source.
     */
    fun playMusic() {
        AppUtils.logMessage("CurlActivity: ", "playMusic() step 1 $music")
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                // Looping is set only at creation, so the track repeats for as long as this player
                // lives.
                mPlayer!!.isLooping = true
            }
            //Start audio playing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 1")
                val attributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(attributes)
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 3")
            } else {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            AppUtils.logMessage("isMusicStopped", isMusicStopped.toString())
            // A non-empty music value is treated as a file name under the app's main folder;
            // otherwise the asset track plays.
            if (music != "") {
                val externalFilePath = this.getExternalFilesDir(null)?.absolutePath

                // Path is externalFilesDir/main_folder_name/music; a null external dir yields the
                // text "null" as the prefix, so the file will not be found.
                val musicFilePath = externalFilePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
                val musicFile = File(musicFilePath)
                if (musicFile.exists()) {
                    playFromLocale(musicFilePath)
                } else if (ConnectivityChecker.isNetworkAvailable(this@CurlActivity) && AppUtils.hasEnoughExternalStorage(this, 1048576)) {
                    DownloadAlbumMusic().execute()
                } else {
                    AppUtils.logMessage("CurlActivity: ", "playMusic() step 5")
                    playFromAsset()
                }

            } else {
                AppUtils.logMessage("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }

        } catch (e: IllegalStateException) {
        }
    }


    /**
     * View width and height are 0 until the curl view has been laid out, so calling this earlier
     * stores zeros.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsHelper.putInt2(this, PrefKeys.instance.widthInCurlView, findViewById<CurlView>(R.id.curl_view).width)
        PrefsHelper.putInt2(this, PrefKeys.instance.heightInCurlView, findViewById<CurlView>(R.id.curl_view).height)
    }


    /**
     * Keeps the aspect ratio and fits the larger side to maxSize, e.g. 4000x3000 with maxSize 1000
     * gives ratio min(0.25, 0.333)=0.25 and 1000x750; a 500x250 image gives ratio 2 and is
     * enlarged to 1000x500.
     */
    fun scaleDown(realImage: Bitmap, maxSize: Float, filter: Boolean): Bitmap {
        val ratio = Math.min(
            maxSize / realImage.width,
            maxSize / realImage.height
        )

        return Bitmap.createScaledBitmap(
            realImage, Math.round(ratio * realImage.width),
            Math.round(ratio * realImage.height), filter
        )

    }

    /**
     * Runs once per decoded image; only the call where decodedImagesCount equals list size plus
     * one triggers page filling and the cover refresh.
     */
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        imageCache1?.put(imageName, bitmap)
        decodedImagesCount++
        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
            fillPage()

            val imageCursor1 = dbHelper?.getAlbumImagesCursor(this.albumId!!)
            // With no image rows for the album, another ImageDecodeImage task is started with an
            // empty argument.
            if (imageCursor1!!.count == 0) {
                ImageDecodeImage().execute("")
            } else {
                val coverImage = dbHelper?.getAlbumCoverImage(this.albumId!!)
                if (coverImage != "") {
                    // The cover file sits under externalFilesDir/main_folder_name, the same folder
                    // playMusic uses for music.
                    val file = File(this.getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + coverImage)

                    // Removing first ensures the freshly decrypted cover replaces any entry cached
                    // under that name.
                    imageCache1?.remove(coverImage!!)
                    imageCache1?.put(coverImage!!, EncryptAndDecryptFiles.instance.decodeEncryptedFile(file, this@CurlActivity))

                }
            }

        }

    }


    /**
     * Rebuilds imageNamesArrayList from scratch on every call, so repeated calls never append
     * duplicates.
     */
    fun setImagesInImageArrayList() {
        this.imageNames = dbHelper?.getAlbumImagesOrdered(this.albumId!!)
        AppUtils.logMessage("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(this.imageNames))
        this.imageNamesArrayList.clear()
        if (this.imageNames!!.count > 0) {

            if (this.imageNames!!.moveToFirst()) {
                do {
                    val imagePath = this.imageNames!!.getString(0)
                    val imageName = this.imageNames!!.getString(1)
                    // Column 0 is a path prefix and column 1 the file name; they are joined with
                    // no separator, so the path must end with its own slash.
                    this.imageNamesArrayList.add(imagePath + imageName)
                } while (this.imageNames!!.moveToNext())
            }
        }
        this.imageNamesArrayListSize = this.imageNamesArrayList.size
        // Moves the first image to the end, e.g. [a, b, c] becomes [b, c, a]; on an empty list the
        // [0] access throws IndexOutOfBoundsException, which is caught and logged, leaving the
        // list empty.
        try {
            val index = this.imageNamesArrayList.indexOf(this.imageNamesArrayList[0])
            val image = this.imageNamesArrayList[0]
            this.imageNamesArrayList.removeAt(index)
            this.imageNamesArrayList.add(this.imageNamesArrayList.size, image)
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.logMessage("CurlActivity:", e.message.toString())
        }

    }

    /**
     * Rebuilds both collections from scratch, since both are cleared before reading, so a repeated
     * call does not duplicate entries.
     */
    fun setImagesInImageArrayList1() {
        imageNames = dbHelper?.getAlbumImagesOrdered(albumId!!)
        AppUtils.logMessage("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        var tempImgNameArrList = ArrayList<String>()
        try {
            if (imageNames?.count!! > 0) {
                if (imageNames!!.moveToFirst()) {
                    do {
                        // Every row is added here whatever its group, so the list size equals the
                        // number of rows read.
                        imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1))
                        // Images are grouped by column 3: a side starting with "a" goes to index 0, the other to index 1
                        if (albumImagesMap.keys.contains(imageNames!!.getString(3))) {
                            if (imageNames!!.getString(2).startsWith("a")) {
                                tempImgNameArrList = albumImagesMap[imageNames!!.getString(3)]!!
                                tempImgNameArrList[0] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            } else {
                                tempImgNameArrList = albumImagesMap[imageNames!!.getString(3)]!!
                                tempImgNameArrList[1] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            }

                        } else {
                            // The slot not yet known gets an empty string so that indices 0 and 1
                            // both exist and a later row with the same key can set its slot by
                            // index. For example, rows for key k with names X (column 2 starting
                            // with "a") and then Y give ["X", ""] and then ["X", "Y"], and a
                            // second "a" row for k would overwrite X.
                            tempImgNameArrList = ArrayList()
                            if (imageNames!!.getString(2).startsWith("a")) {
                                tempImgNameArrList.add(0, imageNames!!.getString(0) + imageNames!!.getString(1))
                                tempImgNameArrList.add(1, "")
                            } else {
                                tempImgNameArrList.add(0, "")
                                tempImgNameArrList.add(1, imageNames!!.getString(0) + imageNames!!.getString(1))
                            }
                            albumImagesMap[imageNames!!.getString(3)] = tempImgNameArrList
                        }
                        AppUtils.logMessage("CurlActivity: ", "albumImagesMap8 : ${Gson().toJson(albumImagesMap)}")
                    } while (imageNames!!.moveToNext())
                }
            }
        } catch (e: CursorIndexOutOfBoundsException) {
        }

        AppUtils.logMessage("CurlActivity: ", "albumImagesMap : ${Gson().toJson(albumImagesMap)}")

        imageNamesArrayListSize = imageNamesArrayList.size
        // Move the first image to the end of the list
        try {
            // indexOf of the element at index 0 always returns 0 here, so this removes the head:
            // [A, B, C] becomes [B, C, A]. An empty list throws at imageNamesArrayList[0], and the
            // error is only logged.
            val position = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val t = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(position)

            imageNamesArrayList.add(imageNamesArrayList.size, t)
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.logMessage("CurlActivity:", e.message.toString())
        }
        // Comes from a separate database count rather than from the list built above.
        totalAlbumPaperSize = dbHelper!!.countAlbumImageRows(albumId!!)
        AppUtils.logMessage("totalAlbumPaperSizecurl:", totalAlbumPaperSize.toString())
    }

    /**
     * Called once per finished image with its key and bitmap; the cache step depends on which file
     * exists under the app's external files folder.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

        val folder = File(this.getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageUrl)
        var bitmap: Bitmap? = null

        // When the full-size file exists, the cache entry for imageUrl is removed and then
        // replaced with the delivered bitmap; an IllegalStateException from the cache is logged,
        // and the progress update still runs.
        if (folder.exists()) {
            try {
                imageCache1?.removeBitmap(imageUrl)
                imageCache1?.addBitmap(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppUtils.logMessage("CurlActivityLandscape ERROR :", e.message.toString())
            }
        } else {
            val folder1 = File(this.getExternalFilesDir(null),
                    getString(R.string.main_folder_name) + "/thumb/" + imageUrl)

            // A thumbnail larger than BitmapSizer.maxSize() is passed to BitmapSizer.compress
            // before it is decoded below.
            if (BitmapSizer.fileSize(folder1) > BitmapSizer.maxSize()) {
                BitmapSizer.compress(32, folder1)
            } else {
                //read file's bitmap
                BitmapFactory.decodeFile(folder1.absolutePath)
            }
            bitmap = BitmapFactory.decodeFile(folder1.absolutePath)
        }

        // bitmap is assigned only on the thumbnail path, so the full-size path skips this block.
        if (bitmap != null) {
            imageCache1?.removeBitmap(imageUrl)
            imageCache1?.addBitmap(imageUrl, bitmap)

        }


        // The percentage is the originals count times 100, divided by the count of album image ids
        // with integer division.
        val getOriginalImagesCursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        val albumImageIdsCursor = dbHelper!!.getAlbumImageIds(albumId!!)
        totalUndownloadedImages = albumImageIdsCursor.count
        albumImageIdsCursor.close()

        totalDownloadedImages = getOriginalImagesCursor.count
        getOriginalImagesCursor.close()

        // A zero count is raised to 1 so the bar shows a small value above zero: 0 originals of 12
        // ids gives 1 * 100 / 12 = 8, 3 of 12 gives 25, and 12 of 12 gives 100.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }
        val percentage: Int

        // A zero divisor throws ArithmeticException, which is logged, and the percentage becomes
        // 1.
        percentage = try {
            totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :", e.message.toString())
            1
        }

        // The views are looked up on every callback; the studio logo stays hidden while the bar
        // shows progress and is shown again only at completion.
        val leftLogo = findViewById<View>(R.id.activity_curl_studioLogo_imageView) as ImageView
        leftLogo.visibility = android.view.View.INVISIBLE
        val leftProgressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        leftProgressBar.progress = percentage
        val progressText = findViewById<View>(R.id.progress_textView) as TextView
        // Shows text such as "25%".
        progressText.text = "" + percentage + "%"

        if (isActivityForeground) {
            // Values above 100 also count as complete, because the check is >= rather than ==.
            if(percentage >= 100) {
                leftLogo.visibility = android.view.View.VISIBLE
                // An albumOrientation of 1 selects the landscape variant for hiding the progress
                // bar.
                if(albumOrientation  == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }

                // On Android, releasing a wake lock that is not held throws, so the isHeld check
                // lets repeated callbacks at 100 percent pass without that error.
                if (mWakeLock?.isHeld == true) {
                    AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                    mWakeLock?.release()
                }
            }
        }
    }

    /**
     * The bookmark reaches the update job as a string under lastUpdatedAtValue, and the same
     * albumId is passed to both jobs.
     */
    fun startAlbumUpdateWorker(bookmark: Int) {
        val albumData = Data.Builder()
        albumData.putInt(RequestKeys.albumId, albumId!!)
        albumData.putString(RequestKeys.lastUpdatedAtValue, bookmark.toString())
        albumData.putBoolean("isComeFromGallery", false)
        val albumImageData = albumData.build()

        val unDownloadedImageData = Data.Builder()
        unDownloadedImageData.putInt("id", albumId!!)
        unDownloadedImageData.putInt("page_status", 2)
        unDownloadedImageData.putBoolean("storage", insufficientStorage)
        val downloadImageData = unDownloadedImageData.build()

        val updateAlbum = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java)
        updateAlbum.setInputData(albumImageData)
        val workUpdateAlbum = updateAlbum.build()

// It will initate the get unDownload images
        val downloadAlbumWork = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
        downloadAlbumWork.setInputData(downloadImageData)
        downloadAlbumWork.addTag("update_album")
        val workDownloadAlbumImages = downloadAlbumWork.build()

        val workManager: WorkManager = WorkManager.getInstance()
// to initiate sequential execution using ".then()"
        workManager
                .beginWith(workUpdateAlbum)
                .then(workDownloadAlbumImages)
                .enqueue()

//  Update Images
        val workUpdateAlbumInfo = workManager.getWorkInfoByIdLiveData(workUpdateAlbum.id)
        // The observer is bound to this activity's lifecycle; only SUCCEEDED is acted on, and
        // RUNNING, ENQUEUED or FAILED states are ignored.
        workUpdateAlbumInfo.observe(this, Observer { workInfo: WorkInfo? ->
            AppUtils.logMessage("CurlActivityWorker", workInfo.toString())
            val state: WorkInfo.State = workInfo!!.state
            val output: Data = workInfo.outputData
            when (state) {
                WorkInfo.State.SUCCEEDED -> {
                    when {
                        // A missing "update_album" key reads as 0 and falls to the else branch.
                        output.getInt("update_album", 0) == 4 -> {
                            insufficientStorage = false
                            showStorageError()
                        }
                        else -> insufficientStorage = true
                    }
                }
                else -> {
                }
            }
        })
//  Download Images
        val workDownloadAlbumImage = workManager.getWorkInfoByIdLiveData(workDownloadAlbumImages.id)
        workDownloadAlbumImage.observe(this, Observer { workInfo: WorkInfo? ->

            AppUtils.logMessage("CurlActivityImagesDownloadWorker", workInfo.toString())
            val state: WorkInfo.State = workInfo!!.state
            val output: Data = workInfo.outputData
            when (state) {
                WorkInfo.State.SUCCEEDED -> {

                    // Codes: 1 runs checkImages, 2, 3 and 5 do nothing, 4 reports a storage error,
                    // and any other value (including a missing key, read as 0) sets the flag true.
                    when (output.getInt("update_image", 0)) {
                        1 -> {
                            AppUtils.logMessage("CurlActivityCheckImgas", "CurlActivityCheckImgas")
                            checkImages()
                        }
                        2, 3 -> {
                        }
                        4 -> {
                            insufficientStorage = false
                            showStorageError()
                        }
                        5 -> {
                        }
                        else -> insufficientStorage = true
                    }
                }
                else -> {
                }
            }
        })
    }
    /**
     * Both branches move the curl to the chosen index. Only inner indices also store names, and
     * those need imageNameList to hold at least two entries; with five merged bitmaps, indices 1
     * to 3 store names.
     */
    override fun singleImageClickListener(currentIndex: Int, imageNameList: ArrayList<String>) {
        if (currentIndex == 0 || currentIndex == mergedBitmapImageNameArrayList.size - 1) {

            curl.setCurrentIndex(currentIndex)
        } else {
            curl.setCurrentIndex(currentIndex)
            PrefsStore.putString2(mContext!!, "imageNameFirst", imageNameList[0])
            PrefsStore.putString2(mContext!!, "imageNameSecond", imageNameList[1])
        }

    }

    private fun loadBitmap(width: Int, height: Int, index: Int, bitmapImgObj: Bitmap?): Bitmap? {
        return null
    }

    private fun loadBitmap1(width: Int, height: Int, index: Int, bitmapImgObj: Bitmap?): Bitmap? {
        return null
    }

    /**
     * Stores the image names for the given index and fills both sides of the page.
     */
    fun updatePage11(page: CurlPage, width: Int, height: Int, index: Int) {
        // Records the requested index before any lookup, so it updates even if the lookups below
        // throw.
        currentIndexValue = index

        when (mStateOfCurl) {
            "0" -> {
                // Mapping in state "0" with ten names: index 0 gives names 0 and 1, index 5
                // (size/2) gives 8 and 9, and index 2 gives 4 and 5 through (i+1)*2-2 and
                // (i+1)*2-1.
                when (index) {
                    0 -> {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
                    }
                    imageNamesArrayListSize / 2 -> {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[index * 2 - 2])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[index * 2 - 1])
                    }
                    else -> {
                        // An out-of-range index is only logged here, so the names saved earlier in
                        // PrefsStore stay in place.
                        try {
                            PrefsStore.putString2(mContext!!, "imageNameFirst",  imageNamesArrayList[(index + 1) * 2 - 2])
                            PrefsStore.putString2(mContext!!, "imageNameSecond",  imageNamesArrayList[(index + 1) * 2 - 1])
                        } catch (e: IndexOutOfBoundsException) {
                            AppUtils.logMessage("CurlActivity ERROR: ", "${e.message}")
                        }


                    }
                }
            }

            "1" -> {
                // In state "1" every index except 0 uses 2i-2 and 2i-1, so index 1 gives names 0
                // and 1 and index 2 gives 2 and 3; this branch has no catch, so an out-of-range
                // index makes updatePage11 throw.
                when (index) {
                    0 -> {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
                    }
                    imageNamesArrayListSize / 2 -> {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[index * 2 - 2])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[index * 2 - 1])
                    }
                    else -> {
                        PrefsStore.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[index * 2 - 2])
                        PrefsStore.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[index * 2 - 1])
                    }
                }

            }

        }
        BitmapFactory.decodeResource(resources, R.drawable.download)
        try {

            when (index) {
            else -> {
                // Index 0 shows image 0 on side 1 and a grey colour on side 2.
                if (index == 0) {
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)), CurlPage.SIDE_FRONT)
                    page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK)

                } else if (index != 0 && index == 1 && index != imageNamesArrayList.size / 2 + 1) {
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)), CurlPage.SIDE_FRONT)
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + 1)), CurlPage.SIDE_BACK)
                } else if (index != 0 && index != 1 && index % 2 != 0 && index != imageNamesArrayList.size / 2) {
                    //index: 3,5,7,9........
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), CurlPage.SIDE_FRONT)
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), CurlPage.SIDE_BACK)

                } else if (index != 0 && index % 2 == 0 && index != imageNamesArrayList.size / 2) {
                    //index: 2,4,6,8,10.........
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), CurlPage.SIDE_BACK)
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), CurlPage.SIDE_FRONT)
                }

                // The page at size/2 runs after the branches above and shows image 2i-1 on side 2
                // with grey on side 1; with ten names, index 5 shows image 9.
                if (index == imageNamesArrayList.size / 2) {
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index - 1 + index)), CurlPage.SIDE_BACK)
                    page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                }

            }
            }

            // Reached only when every texture call above completed without an exception.
            indexvalue = index

        } catch (imgIndex: IndexOutOfBoundsException) {
            // Errors are only logged, so the page keeps whatever sides were set before the
            // failure.
            AppUtils.logMessage("CurlActivity :", "${imgIndex.message}")
        } catch (exception: Exception) {
            AppUtils.logMessage("CurlActivity :", "${exception.message}")
        }

    }

    override fun deleteImageListener(currentPosition: Int, view: View) {

    }
    fun setPercent(){

        // Progress is downloaded count times 100 divided by the id count, using integer division:
        // 3 of 12 gives 25, and 1 of 3 gives 33.
        val cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages =  dbHelper!!.getAlbumImageIds(albumId!!).count
        totalDownloadedImages = cursor.count
        // A zero downloaded count is raised to 1, so 0 of 50 shows 2 percent rather than 0.
        if(totalDownloadedImages != null && totalDownloadedImages == 0){
            totalDownloadedImages = 1
        }
        var progressResult: Int = 1
        try {
            progressResult =((totalDownloadedImages!! * 100)/totalUndownloadedImages!!)
        } catch (e: ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :","${e.message}")
        }
        findViewById<ProgressBar>(R.id.progressBar).setProgress(progressResult)
        findViewById<TextView>(R.id.progress_textView).text = "" + progressResult + "%"
        // Runs after the progress bar and label have been updated.
        getUndownloadedUrls()
    }


    fun setGifImage() {

    }

    fun startServiceForUpdateAlbum() {

    }

    override fun onNetworkFailure(requestCode: Int) {}
    override fun onFailure(requestCode: Int, response: Any) {

    }


    fun visibleFabLayout(){
        // Shows all seven fab layouts and the back arrow layout; nothing in this class hides them
        // again.
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.VISIBLE
    }

    private var currentIndex: Int = 0

    /**
     * Gives CurlView its page count and curl state, and builds each page image at the exact width
     * and height it asks for.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {


        private fun loadBitmap(width: Int, height: Int, index: Int, pgBitmap: Bitmap): Bitmap {

            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap")

            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)
            val d = BitmapDrawable(resources, pgBitmap)

            val margin = 0
            val border = 0
            val r = Rect(margin, margin, width - margin, height - margin)

            val backgroundPaint = Paint()
            backgroundPaint.color = Color.rgb(151, 124, 83)

            // Margin is 0, so r covers the whole bitmap and the brown fill hides the white erase.
            // The page image is then stretched to width × height whatever its own shape, so a
            // 1000×500 image on a 600×800 page is drawn at 600×800.
            c.drawRect(r, backgroundPaint)

            val imageMargin = border
            // imageMargin equals border, so these insets shrink the image box by that many pixels
            // on each side. At 0 they leave r unchanged; a border of 10 on a 600×800 page would
            // draw the image at 580×780 from (10,10) with brown around it.
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin

            // The bounds must be set before draw, because BitmapDrawable scales its bitmap to fill
            // its bounds.
            d.run { bounds = r }
            d.draw(c)

            return b
        }

        // Draws the page bitmap mirrored horizontally.
        private fun loadBitmap1(width: Int, height: Int, index: Int, pgBitmap: Bitmap): Bitmap {

            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap 1")

            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)

            val matrix = Matrix()
            // Scaling x by -1 mirrors the pixels. createBitmap with this matrix returns a new
            // bitmap of the same size and leaves pgBitmap as it was; filter true smooths the
            // resampling.
            matrix.preScale(-1F, 1F)
            val reversedBitmap = Bitmap.createBitmap(pgBitmap, 0, 0, pgBitmap.width, pgBitmap.height, matrix, true)

            val d = BitmapDrawable(resources, reversedBitmap)

            val margin = 0
            val border = 0
            val r = Rect(margin, margin, width - margin, height - margin)

            val backgroundPaint = Paint()
            backgroundPaint.color = Color.rgb(151, 124, 83)

            c.drawRect(r, backgroundPaint)

            val imageMargin = border
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin

            d.run { bounds = r }
            d.draw(c)

            return b
        }

        override fun getCurlState(state: String?) {
            // A null state is stored as "0", so this path never writes null into mStateOfCurl.
            mStateOfCurl = state ?: "0"
        }

        override fun getPageCount(): Int {
            // Read on every call, so a change to totalAlbumPaperSize shows up the next time
            // CurlView asks.
            return totalAlbumPaperSize
        }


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
                            ), CurlPage.SIDE_FRONT
                        )

                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if step 1 K::$index")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    // If decoding throws OutOfMemoryError, sampleEmptyBitmap is drawn so the side
                    // is never left without content.
                    page.setTexture(loadBitmap(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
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
                        ), CurlPage.SIDE_BACK
                    )
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }
            } else if (index == 0) {
                try {
                    // For index 0, side 1 depends only on slot 1; slot 0 of the current sheet is
                    // not checked.
                    if (albumImagesMap[arrayKeys[index]]!![1] == "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 2 K::$index : ${s_mi!![1]}")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), CurlPage.SIDE_FRONT
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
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
                            ), CurlPage.SIDE_BACK
                        )
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }
            } else if (index == 1) {
                try {
                    // Index 1 uses the same side 1 rule as index 0: grey when slot 1 is empty,
                    // else image 1 of the current sheet.
                    if (albumImagesMap[arrayKeys[index]]!![1] == "") {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 2 K::$index : ${s_mi!![0]}")
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex1(s_mi?.get(1)!!)
                            ), CurlPage.SIDE_FRONT
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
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
                                ), CurlPage.SIDE_BACK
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
                            ), CurlPage.SIDE_BACK
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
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
                            ), CurlPage.SIDE_FRONT
                        )
                    } else {
                        AppUtils.logMessage("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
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
                                ), CurlPage.SIDE_BACK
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
                            ), CurlPage.SIDE_BACK
                        )
                    }
                } catch (e: OutOfMemoryError) {
                    // The fallback for side 2 goes through loadBitmap1, the same loader as the
                    // normal side 2 path, while side 1 fallbacks use loadBitmap.
                    page.setTexture(loadBitmap1(width, height, index, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }
            }

        }
}

    inner class BitmapDecodeImage() : AsyncTask<String, Int, String>() {

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Runs on the main thread after doInBackground returns, even when an error was caught,
            // so fillPage may see a map filled only up to the failing name.
            fillPage()
        }

        override fun doInBackground(vararg params: String?): String? {

            try {


                if (isShowAlbum) {
                    isShowAlbum = false

                    imageArrayList.clear()

                    var count = 0
                    for (`val` in imageNamesArrayList) {

                        AppUtils.logMessage("CurlActivty:", "inside getModelList: " + imageNamesArrayList[count])

                        val fName = imageNamesArrayList[count]

                        // Looks first under main_folder_name in the app's external files
                        // directory, and then under its thumb subfolder.
                        var file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)

                        // Falls back to the thumbnail when the full image is missing.
                        if (!file.exists()) {
                            file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + fName)

                        }

                        // decodeFile returns null for an unreadable file. createBitmap then throws
                        // the NullPointerException caught below, which ends the loop for all the
                        // names that follow.
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)

                        // Stores a copy keyed by file name; a repeated name overwrites the earlier
                        // entry.
                        bitmapHashMap.put(fName, Bitmap.createBitmap(bitmap))
                        count++
                    }

                    AppUtils.logMessage("Step", "4")
                    AppUtils.logMessage("Step", "7")
                }


            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("CurlActivity : ", "error : " + e.message)

            } catch (e: NullPointerException) {
                AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)

            }


            return null
        }

    }


    /**
     * Fills imageCache1 from encrypted files and does nothing once it finishes.
     */
    inner class ImageDecodeImage() : AsyncTask<String, Int, String>() {

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: String?): String? {

            try {
                AppUtils.logMessage("CurlActivty:", "inside ImageDecodeImage: " + imageNamesArrayList.size)

                imageArrayList.clear()

                var count = 0
                val names = ArrayList(imageNamesArrayList)
                for (`val` in names) {

                    AppUtils.logMessage("CurlActivty:", "inside ImageDecodeImage: " + names[count])

                    val fName = names[count]
                    // The file is used only when it exists at the main path. There is no thumbnail
                    // fallback here, so missing names are skipped and the loop goes on.
                    var file: File? = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)
                    if (file!!.exists()) {
                        file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)

                    } else {
                        file = null
                    }


                    if (file != null) {
                        val encryptAndDecryptFiles = EncryptAndDecryptFiles
                        // mContext!! throws when the context is null, and the catch below then
                        // stops the whole loop.
                        val bitmap = encryptAndDecryptFiles.decodeEncryptedFile(file, mContext!!)

                        // Removing before putting makes sure the cached entry for this name is
                        // replaced by the new decode.
                        imageCache1?.remove(fName)
                        imageCache1?.put(fName, bitmap)
                    }
                    // Checked after each file, so cancel() takes effect between files and the
                    // current decode still finishes.
                    if (isCancelled) {
                        break
                    }
                    count++
                }

                AppUtils.logMessage("Step", "4")
                AppUtils.logMessage("Step", "7")
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("CurlActivity : ", "error : " + e.message)

            } catch (e: NullPointerException) {
                AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)

            }


            return null
        }
    }

    /**
     * Returns true only when it has just downloaded the music file; an existing file or any
     * failure gives false.
     */
    inner class DownloadAlbumMusic() : AsyncTask<String, Int, Boolean>() {

        override fun doInBackground(vararg params: String?): Boolean {

            val directory = File(getExternalFilesDir(null)?.absolutePath, resources.getString(R.string.main_folder_name))
            if (!directory.exists()) {
                directory.mkdir()
            }

            val localFile = File(directory, "/")

            if (!localFile.exists()) {
                localFile.mkdir()
            }

            // Builds the URL as base URL + studio id for eventId + "/" + albumId + "/audio/" +
            // music; eventId!! throws if eventId is null.
            val musicUrl = InvitationConfig.instance.getImageBaseUrl() + dbHelper?.getEventStudioId(eventId!!) + "/" + albumId + "/audio/" + music
            AppUtils.logMessage("CurlActivity : ", "DownloadAlbumMusic()  " + musicUrl + " ")

            val file = File(localFile, music)
            try {

                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

                // A file already on disk is not downloaded again, and the task returns false.
                if (file.exists()) {

                    return false

                } else {
                    val url = URL(musicUrl)

                    AppUtils.logMessage("CurlActivity : ", "DownloadAlbumMusic() inside if() " + musicUrl + " ")
                    val c = url.openConnection() as HttpURLConnection
                    c.requestMethod = "GET"
                    c.doInput = true
                    c.connect()

                    AppUtils.logMessage("CurlActivity: ", "AUDIO: ${c.inputStream}")

                    // use closes both streams even when the copy throws; the data is copied
                    // through a 1024-byte buffer.
                    c.inputStream.use { input ->
                        file.outputStream().use { output ->
                            input.copyTo(output, 1024)
                        }
                    }
                    return true

                }

            } catch (e: Exception) {
                AppUtils.logMessage("Exception 1: ", e.message + "  " + file)
            }

            return false
        }

        override fun onPostExecute(bool: Boolean?) {
            super.onPostExecute(bool)
            try {
                // Builds the same path the download writes to: external files dir /
                // main_folder_name / music.
                val toAdd = getExternalFilesDir(null)?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music

                // true plays the file just downloaded. false covers both an existing file and a
                // failed download, and both go to playFromAsset.
                when (bool!!) {

                    true -> playFromLocale(toAdd)

                    false -> playFromAsset()
                }
            } catch (e: Exception) {
                // Any exception here, including a null result hitting bool!!, returns without
                // playing anything.
                return
            }
        }
    }

    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String?>() {

        /**
         * params[0] is the image file name, used both in the download URL after the sample folder
         * and as the saved file's name.
         */
        override fun doInBackground(vararg params: String): String? {
            val sample = resources.getString(R.string.sample)
            val imageName = params[0]
            val path = getExternalFilesDir(null)
            val myDir = File(path?.toString(), resources.getString(R.string.main_folder_name))

            // mkdir creates only one directory level, so the main folder must exist before the
            // sample subfolder can be made inside it.
            if (!myDir.exists()) {
                myDir.mkdir()
            }

            val myDir1 = File(myDir, sample)
            if (!myDir1.exists()) {
                myDir1.mkdir()
            }

            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val myurl = InvitationConfig.instance.getAlbumPhotosUrl() + sample + imageName
                val url = URL(myurl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true

                connection.connect()
                val inputstream = connection.inputStream
                // If the stream can't be decoded, bitmap is null and the compress call below
                // throws, so the catch marks the image 0.
                val bitmap = BitmapFactory.decodeStream(inputstream)
                val finaldest = File(myDir1, imageName)
                val fos = FileOutputStream(finaldest)
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The extension starts after the first dot, so "a.b.jpg" gives "b.jpg", which
                // still matches jpg; with no dot the index is 0 and the whole name is tested. An
                // unmatched extension compresses nothing, so an empty file is written.
                val extIndex = imageName.indexOf(".", 0, false) + 1
                val ext = imageName.substring(extIndex, imageName.length)
                if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("webp")) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                }
                val byteArray = byteArrayOutputStream.toByteArray()
                fos.write(byteArray)

                fos.close()
                val fileimg = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageName) // pass your folder name and image name
                val totalImg = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageName) // pass your folder name and image name
                val bitmap1 = BitmapFactory.decodeFile(totalImg.absolutePath)
                val bitmap4 = BitmapFactory.decodeFile(fileimg.absolutePath)
                // If fileimg can't be decoded, createBitmap throws and the catch marks the image
                // 0, so markOriginal(1) is reached only when every step above succeeded.
                bitmapHashMap.put(imageName, Bitmap.createBitmap(bitmap4))
                dbHelper!!.markOriginal(1, imageName)
                dbHelper!!.insertDownloadedImage(imageName)

            } catch (e: Exception) {
                AppUtils.logMessage("Exception : ", "" + e.message)
                dbHelper!!.markOriginal(0, imageName)
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("Exception : ", "" + e.message)
                dbHelper!!.markOriginal(0, imageName)
            }
            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // This runs on the main thread after every download, whether it succeeded or failed.
            setPercent()
        }
    }

    inner class CacheAsyncTask : AsyncTask<Any, Void?, Void>() {

        override fun doInBackground(vararg params: Any): Void? {
            // The first argument must be an Int, since any other type makes this cast throw; when
            // imageCache1 is null, no branch does anything.
            val data = params[0] as Int
            when (data) {
                MESSAGE_CLEAR -> {
                    imageCache1?.clear()
                }
                MESSAGE_INIT_DISK_CACHE -> {
                    imageCache1?.init()
                }
                MESSAGE_FLUSH -> {
                    imageCache1?.flush()
                }
                MESSAGE_CLOSE -> {
                    imageCache1?.close()
                }
            }
            return null
        }

    }
}
