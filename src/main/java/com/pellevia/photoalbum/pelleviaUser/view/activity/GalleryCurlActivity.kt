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
/*
 * Shows an album as a page-curl style viewer with a floating action menu and one-time guide
 * bubbles that point at the menu buttons. The albumOrientation field drives every layout choice: 1
 * uses the landscape variants (horizontal slider, landscape guide sequence), 2 uses portrait
 * offsets, and any other value falls into the square branch. Once loading ends, one of the
 * setInvisibleProgressBar methods hides the progress overlay, reveals the logo and menu layouts
 * and calls playMusic. The showFABMenu methods then fan the menu out, and the guide builders
 * return unstarted GuideView bubbles anchored on specific buttons. When offline,
 * noInternetConnection offers a dialog whose Retry button restarts downloadOriginalAlbumImages.
 */
/*
 * Shows an album as a page-curl book. Each page bitmap is built from a blank canvas drawable and
 * cached photo files. It first checks the local database for the album and, when original-photo
 * URLs are pending, queues downloads through DownloadManager. downloadCompleteListener then
 * rebuilds the pages through checkImages. getSampleEmptyImageBitMap stores a placeholder per page
 * name in bitmapHashMap, then draws cached photos onto it through createBitmapFromCache. Those two
 * methods share the mutable fields imageArrayList, i1, i2, b and canvas, so they must run one call
 * at a time. dbHelper, imageCache1, albumId, imageNamesArrayList and albumImagesMap must be set
 * before these paths run. Dialog helpers handle storage and connectivity failures, and GuideView
 * builders create the coach-mark bubbles.
 */
/*
 * Backs a page-curl album screen with helpers that build the album's image-id JSON, scale or
 * create page bitmaps, and run blocking Room DAO checks on whether an album has images, whether
 * all of them are downloaded and whether original urls are set. A network observer calls
 * onStartContent again when connectivity returns. The result of request code 1 either forwards the
 * album and event extras to CurlActivity or just finishes, and a back press cancels decoding,
 * releases the player and starts a cache-clear task. albumId, pelleviaDao, dbHelper and mContext
 * must be assigned before these helpers run, because they are dereferenced with !!.
 */
/*
 * Shows one photo album as a page-curl book, with the layout, page shape and controls chosen from
 * the launching intent's extras. onCreate reads those extras, picks a landscape, portrait or
 * square layout, opens the database helpers and the disk image cache, and wires the floating
 * buttons to the menu, slider, guide, page flips, music and sharing. A one-shot pre-draw listener
 * measures the curl view and builds a blank white page bitmap at half its width. Music state is
 * kept both in the field i and in a preference, so the choice outlasts the screen; onDestroy
 * releases the player and sends the close message to the cache task.
 */
/*
 * Shows a downloaded photo album as a page-curl flip book with optional background music, and
 * keeps both in step with the activity lifecycle. onStart decides whether to load a stored album
 * or ask the server for one. onSuccess stores the server's response and then shows its images.
 * onPause and onResume save and restore the page index and the music state through a shared pair
 * of flags. Music comes from a file under the app's external files folder when present, otherwise
 * from a bundled asset.
 */
/*
 * Shows an album's photos in a page-curl view, building its list of image file names from database
 * queries run with runBlocking, which blocks the calling thread until each query returns.
 * setImagesInImageArrayList1 fills imageNamesArrayList and groups names into two-slot pairs in
 * albumImagesMap keyed by list order. setDecodedImageInBitmap fills the page once
 * decodedImagesCount reaches the list size plus one. setPercent refreshes imageCache1 entries
 * keyed by file name and drives a download progress bar, releasing the wake lock at 100 percent.
 * setOriginalUrl saves URLs and relaunches the screen with the same extras.
 */
/*
 * Shows an album as a page-curl view and keeps its local images in step with the server. Page
 * images are decoded from files under the app's external files folder into a disk cache on a
 * background task, and PageProvider turns bitmaps into full-page textures for CurlView.
 * startAlbumUpdateWorker chains two WorkManager jobs and reacts to their result codes by updating
 * insufficientStorage, showing the storage error or re-checking images. SizeChangedObserver
 * switches the view mode and margins whenever the view's width and height change.
 */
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

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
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
import java.util.ConcurrentModificationException
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageViewSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideViewListener
import android.graphics.Matrix
import android.graphics.Paint
import android.widget.TextView
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages as ToastUtils
import android.app.Activity
import android.content.Intent
import android.util.DisplayMetrics
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.imageIds.DownloadGalleryTempImages
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ViewTreeObserver
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import kotlinx.android.synthetic.main.activity_curl_landscape.*
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils.logMessage
import java.io.FileInputStream
import android.widget.ProgressBar
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage

/**
 * The activity is its own listener for progress, API responses, activity callbacks, album images
 * and markers, so those callbacks run on this instance and share its fields.
 */
/**
 * Implements several listener interfaces so that helpers can call back into the activity. In the
 * code shown, only the slider adapter is handed the activity itself, as an AlbumImageListener.
 */
class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * Builds a guide bubble on the back-arrow button with a title only, no description. Like the
     * other builders, it returns the view without showing it.
     */
    fun bubbleShowbackPressLandscapeView(): GuideView{
        val guideView2 = GuideView(this)
        val title = getString(R.string.back_press_title)
        guideView2.setTitle(title)
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color))
        val backArrowIcon = ContextCompat.getDrawable(this,R.drawable.ic_back_arrow)!!
        guideView2.setIcon(backArrowIcon)
        val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!
        guideView2.setFailureIcon(failureIcon)
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color))
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.back_arrow_fab))
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        })
        return guideView2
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
                if (mWakeLock?.isHeld == true) mWakeLock?.release()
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
                }.toLong())) {
                getModelList()
                // The download starts only when the storage check passes.
                downloadOriginalAlbumImages()
            } else {
                showStorageError()
            }
        }
        AppUtils.logMessage("Step","3ii")
        AppUtils.logMessage("Step","8")
    }

    // Start download of original album images from DB records...
    fun downloadOriginalAlbumImages() {

        // runBlocking blocks the calling thread until the suspending query returns the pending
        // original-photo records.
        val cursor: List<SingleAlbumOriginalPhotoUrl>? = runBlocking {
            downloadOriginalAlbumImagesCursor()
        }
        // An empty list means nothing is left to download, so only the progress overlay is hidden
        // and no download starts.
        if (cursor != null && cursor.size == 0) {
            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }
        } else {
            // The progress overlay is shown right away, while the connectivity check and the
            // queuing run one second later.
            findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE

            // Handler() posts to the current thread's looper. Connectivity is checked when the
            // delayed block runs, not when it is posted.
            Handler().postDelayed({
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    // The progress text starts at 0% before any task reports progress through this
                    // activity as ProgressListener.
                    findViewById<TextView>(R.id.progress_textView).text = "0%"
                    // One DownloadTask2 is built per record, with the URL formed by concatenation.
                    // For example, image "abc" and image_extension ".jpg" give "abc.jpg".
                    for (url in cursor!!) {
                        val downloadTask =
                            DownloadTask(this)
                        val obj =
                            DownloadTask2(
                                url.image + url.image_extension,
                                8,
                                this,
                                downloadTask
                            )

                        // If getInstance() returns null, the safe call skips the task silently and
                        // raises no error.
                        DownloadManager.getInstance()?.execute(obj)
                    }

                } else {
                    noInternetConnection()
                }
            }, 1000)
        }
    }

    fun ifAlbumImageExistsOrNot(albumId: Int): Boolean = runBlocking {
        withContext(Dispatchers.IO) {
            pelleviaDao!!.countAlbumImages(albumId) > 0
        }
    }

    fun isAllImagesDownloaded(albumId: Int): Boolean = runBlocking {
        withContext(Dispatchers.IO) {
            val albumCount = pelleviaDao!!.countAlbumsByEvent(albumId)
            // True only when both counts match exactly, so zero of each also counts as all
            // downloaded.
            albumCount == pelleviaDao!!.countEventAlbums(albumId)
        }
    }

    fun allImagesDownloadedQuery(): Boolean = isAllImagesDownloaded(albumId!!)

    // checkImages runs these two counts with runBlocking, which blocks the calling thread until
    // the IO query returns, so calling it from the main thread stalls the UI for the query's
    // duration.
    private suspend fun checkImages1(): Int = withContext(Dispatchers.IO) {
        // The trailing !! throws if pelleviaDao is null, because the safe call then yields null;
        // albumId must also be set before this runs.
        pelleviaDao?.countAlbumsByType(albumId!!)!!
    }

    private suspend fun checkImages2(): Int = withContext(Dispatchers.IO) {
        pelleviaDao?.countGalleryVideos(albumId!!)!!
    }

    private suspend fun downloadOriginalAlbumImagesCursor(): List<SingleAlbumOriginalPhotoUrl>? =
        withContext(Dispatchers.IO) {
            pelleviaDao!!.findSingleAlbumOriginalPhotoUrls(albumId!!)
        }
    var resized: Bitmap? = null
    var curlViewWidth: Int? = null
    private var imageNames: List<ClickedAlbumImagesList>? = null
    var curlViewHeight: Int? = null
    lateinit var albumSize: String
    var totalDownloadedImages: Int? = null
    private val MESSAGE_INIT_DISK_CACHE: Int = 1
    private val MESSAGE_FLUSH: Int = 2
    private val MESSAGE_CLOSE: Int = 3
    /**
     * While this is null, every put in getModelList is skipped by the safe call, so no images get
     * cached and no error is raised.
     */
    private var imageCache1: DiskImageCache? = null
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

    var albumId: Int? = null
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

    /**
     * Assigned by createBitmapFromCache in the layout for five or more photos, and set back to
     * null by getSampleEmptyImageBitMap before each such call.
     */
    var canvas: Canvas? = null
    internal var mContext: Context? = null

    var imageNamesArrayListSize = 0
    private var insufficientStorage = true
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var totalUndownloadedImages: Int? = 1
    private var decodedImagesCount = 0
    var folderPath: String? = null
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> =
        LinkedHashMap()
    private var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    /**
     * Overwritten by getSampleEmptyImageBitMap and createBitmapFromCache. Its size picks the
     * layout branch in createBitmapFromCache: exactly 2 photos, more than 2, or fewer.
     */
    var imageArrayList: ArrayList<String> = ArrayList()
    private  var afd: AssetFileDescriptor? = null
    private var isUp = false
    private var musicPlay = false
    private var mPlayer: MediaPlayer? = null
    var projectFolder: File? = null
    private var totalAlbumPaperSize = 0
    private var onBackPressedValue = false
    private var isMusicStopped = false
    private var cache: BitmapCache? = null
    private var image: File? = null
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
    private var filePath1: String? = null
    private var guideView1 = 0
    private var albumName: String? = null
    var photoUrl: String? = null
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
    /**
     * This holds the decode task started at the end of getModelList, replaced with a new instance
     * on each successful pass.
     */
    private var imageDecodeImage: ImageDecodeImage? = null
    private var dbHelper: DatabaseHelper? = null
    internal var pelleviaDao: AlbumDao? = null
    private var mStateOfCurl = "0"
    private var curlViewGoneThread: Thread? = null
    private var viewPager: ViewPager? = null

    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(w: Int, h: Int) {

            // A landscape size such as 1920x1080 picks mode 2 with no margins. A portrait size
            // such as 1080x1920 picks mode 1 with 0.1 margins on each side.
            if (w > h) {

                curl.setViewMode(CurlView.SHOW_TWO_PAGES)
                // margin
                curl.setMargins(.0f, .0f, .0f, .0f)
            } else {
                curl.setViewMode(CurlView.SHOW_ONE_PAGE)
                // margin
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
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
    private var musicState: Int = 0
    private var currentPage = 1
    private var isRetryingModelList = false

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
            if (!isRetryingModelList) {
                isRetryingModelList = true
                getModelList()
                isRetryingModelList = false
            }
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
            setListener(ListenMusicLandscapeListener())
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
            setListener(MoveLeftAlbumPageListener())
        }
    }
    var bitmap: Bitmap? = null


    /**
     * Builds, but does not start, a guide bubble on fab3. The dismiss listener lets the caller
     * chain this bubble into a sequence and react when the user closes it.
     */
    private fun moveRightAlbumViewPage(guideDismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.move_right_album_view_page_title))
        guideView.setContentText(getString(R.string.move_right_album_view_page_description))
        guideView.setDismissListener(guideDismissListener)
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        // The !! operator throws a NullPointerException if ContextCompat cannot resolve the
        // drawable, so both icons must exist as resources.
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView3: FloatingActionButton = findViewById(R.id.fab3)
        guideView.setTarget(guideView3)
        // The object overrides nothing, which compiles only because every GuideViewListener member
        // has a default body.
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }

    /**
     * runBlocking holds the calling thread until the connectivity check returns. When the device
     * is online, the method does nothing at all.
     */
    private fun noInternetConnection() {
        // check for the internet connection
        if (runBlocking { !ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity) }) {
            val alertDialog: AlertDialog =
                AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Keeps the dialog on screen until one of its buttons is pressed, rather than letting
            // an outside tap close it silently.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "Retry",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Checks the network again at the moment of the click. The download
                        // restarts only when that check passes.
                        if (ConnectivityChecker.isNetworkAvailable(this@GalleryCurlActivity)) {
                            alertDialog.dismiss()
                            downloadOriginalAlbumImages()
                        }

                    }
                })


            // Cancel only closes the dialog, so no download is retried on that path.
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                "Cancel",
                DialogInterface.OnClickListener { _, _ -> alertDialog.dismiss() }
            )
            alertDialog.show()
        }
    }

    /**
     * Used for the non-landscape layout: it reveals only the main fab_layout, not the extra button
     * rows. Unlike the landscape variant, it never starts a guide sequence.
     */
    private fun setInvisibleProgressBar() {
        val constraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        constraint.visibility = View.GONE
        val studioIconImageView: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        studioIconImageView.visibility = View.VISIBLE

        val fabLayoutPortrait: LinearLayout = findViewById(R.id.fab_layout)
        fabLayoutPortrait.visibility = View.VISIBLE
        playMusic()

    }

    /**
     * The landscape variant also reveals fabLayout3 through fabLayout7, because
     * showFABMenuIfLandscape never makes fabLayout3 or fabLayout4 visible itself.
     */
    private fun setInvisibleProgressBarIfLandscape() {
        val constraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        constraint.visibility = View.GONE
        val studioIconImageView: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        studioIconImageView.visibility = View.VISIBLE
        val fabLayoutSquare1: LinearLayout = findViewById(R.id.fab_layout)
        fabLayoutSquare1.visibility = View.VISIBLE
        val fabLayoutSquare2: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayoutSquare2.visibility = View.VISIBLE
        val fabLayoutSquare3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayoutSquare3.visibility = View.VISIBLE
        val fabLayoutSquare4: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayoutSquare4.visibility = View.VISIBLE
        val fabLayoutSquare5: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayoutSquare5.visibility = View.VISIBLE
        val fabLayoutSquare6: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayoutSquare6.visibility = View.VISIBLE
        playMusic()
        // The guide runs at most once per stored flag. The flag is read here and then written as 1
        // whenever it was 0, whatever the orientation.
        guideView1 = PrefsHelper.getInt(this, "guideView_completed_album_bottom")
        if (guideView1 == 0) {
            // The sequence starts only for orientation 1. Example: on a first run with orientation
            // 2, the flag is 0, so no sequence starts, but the flag still becomes 1. A later
            // landscape album then reads 1 and skips the guide.
            if (albumOrientation == 1) {
                getSequence1().start()
            }
            PrefsHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * Builds an unstarted bubble on fab7. Like the other landscape builder, it takes no dismiss
     * listener, so the caller cannot react to its closing through this method.
     */
    private fun shareEventLandscapeView(): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.share_event_title))
        guideView.setContentText(getString(R.string.share_event_description))
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView7: FloatingActionButton = findViewById(R.id.fab7)
        guideView.setTarget(guideView7)
        guideView.setListener(object : GuideViewListener {})
        return guideView
    }

    // showing the FloatingActionButton Menu for portrait and square albums
    private fun showFABMenu() {
        // The large logo is removed from layout with GONE. The small logo is set to INVISIBLE, so
        // it keeps its space while the menu is open.
        val constraint: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        constraint.visibility = View.GONE
        val constraintSmall: ImageView =
            findViewById(R.id.activity_curl_small_studioLogo_imageView)
        constraintSmall.visibility = View.INVISIBLE
        isFABOpen = true
        // All eight layouts are made visible before their translations start, so the slide-out
        // animations below can be seen.
        val fabLayoutSquare1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayoutSquare1.visibility = View.VISIBLE
        val fabLayoutSquare2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayoutSquare2.visibility = View.VISIBLE
        val fabLayoutSquare3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayoutSquare3.visibility = View.VISIBLE
        val fabLayoutSquare4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayoutSquare4.visibility = View.VISIBLE
        val fabLayoutSquare5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayoutSquare5.visibility = View.VISIBLE
        val fabLayoutSquare6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayoutSquare6.visibility = View.VISIBLE
        val fabLayoutSquare7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayoutSquare7.visibility = View.VISIBLE
        val fabLayoutSquareBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutSquareBackArrow.visibility = View.VISIBLE
        val fab: FloatingActionButton = findViewById(R.id.fab)
        // rotationBy adds to the current rotation. Opening from 0 ends at 180, but opening again
        // from 180 would end at 360. The end callback snaps the angle back to exactly 180 in that
        // case, and also after a cancelled run.
        fab.animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val fab: FloatingActionButton = findViewById(R.id.fab)
                if (fab.rotation != 180f) {
                    val fab: FloatingActionButton = findViewById(R.id.fab)
                    fab.rotation = 180f
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // check the orientation of the image
        if (albumOrientation == 2) {
            // portrait mode
            val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
            // translationY and translationX set absolute offsets from each view's layout position
            // rather than adding to them. Opening the menu twice therefore lands the buttons in
            // the same places. Here four buttons move vertically and four move horizontally.
            fabLayout1.animate()
                .translationY(resources.getDimension(R.dimen.portrait_image_icon_y_axis))
            val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
            fabLayout2.animate()
                .translationY(resources.getDimension(R.dimen.portrait_zoom_icon_y_axis))
            val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
            fabLayout3.animate()
                .translationY(resources.getDimension(R.dimen.portrait_right_icon_y_axis))
            val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
            fabLayout4.animate()
                .translationY(resources.getDimension(R.dimen.portrait_left_icon_y_axis))
            val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)

            fabLayout5.animate()
                .translationX(resources.getDimension(R.dimen.portrait_music_icon_x_axis))
            val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
            fabLayout7.animate()
                .translationX(resources.getDimension(R.dimen.portrait_share_icon_x_axis))
            val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
            fabLayout6.animate()
                .translationX(resources.getDimension(R.dimen.portrait_help_icon_x_axis))

            val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
            fabLayoutBackArrow.animate()
                .translationX(resources.getDimension(R.dimen.portrait_back_arrow_icon_x_axis))
        } else {
            // square mode
            val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
            // Every orientation other than 2 lands here. The same eight layouts move the same way
            // as in portrait, using the square dimension resources instead.
            fabLayout1.animate()
                .translationY(resources.getDimension(R.dimen.square_image_icon_y_axis))
            val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
            fabLayout2.animate()
                .translationY(resources.getDimension(R.dimen.square_zoom_icon_y_axis))
            val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
            fabLayout3.animate()
                .translationY(resources.getDimension(R.dimen.square_right_icon_y_axis))
            val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
            fabLayout4.animate()
                .translationY(resources.getDimension(R.dimen.square_left_icon_y_axis))

            val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)

            fabLayout5.animate()
                .translationX(resources.getDimension(R.dimen.square_music_icon_x_axis))
            val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
            fabLayout7.animate()
                .translationX(resources.getDimension(R.dimen.square_share_icon_x_axis))
            val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
            fabLayout6.animate()
                .translationX(resources.getDimension(R.dimen.square_help_icon_x_axis))
            val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
            fabLayoutBackArrow.animate()
                .translationX(resources.getDimension(R.dimen.square_back_arrow_icon_x_axis))
        }
    }

    // showing the FloatingActionButton Menu
    private fun showFABMenuIfLandscape() {
        // Unlike the portrait and square menu, both logos become GONE. Only six layouts are shown,
        // because fabLayout3 and fabLayout4 are handled by setInvisibleProgressBarIfLandscape.
        val constraint: ImageView =
            findViewById(R.id.activity_curl_studioLogo_imageView)
        constraint.visibility = View.GONE
        val constraintSmall: ImageView =
            findViewById(R.id.activity_curl_small_studioLogo_imageView)
        constraintSmall.visibility = View.GONE
        isFABOpen = true
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.visibility = View.VISIBLE
        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.visibility = View.VISIBLE

        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE
        val fabLayoutBackArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutBackArrow.visibility = View.VISIBLE
        val fab: FloatingActionButton = findViewById(R.id.fab)
        // This is the same rotation guard as in showFABMenu: the arrow is forced to end at exactly
        // 180 degrees.
        fab.animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val fab: FloatingActionButton = findViewById(R.id.fab)
                if (fab.rotation != 180f) {
                    val fab: FloatingActionButton = findViewById(R.id.fab)
                    fab.rotation = 180f
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // All six layouts slide along the X axis only, each to the offset given by its own
        // standard dimension resource, forming a single row.
        val fabLayoutBackArrow2: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        fabLayoutBackArrow2.animate()
            .translationX(resources.getDimension(R.dimen.standard_60))
        val fabLayout11: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout11.animate()
            .translationX(resources.getDimension(R.dimen.standard_120))
        val fabLayout21: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout21.animate()
            .translationX(resources.getDimension(R.dimen.standard_170))

        val fabLayout51: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout51.animate()
            .translationX(resources.getDimension(R.dimen.standard_220))
        val fabLayout71: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout71.animate()
            .translationX(resources.getDimension(R.dimen.standard_270))
        val fabLayout61: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout61.animate()
            .translationX(resources.getDimension(R.dimen.standard_320))

    }
    // guide view for the image slider button
    private fun showImageViewSlider(guideDismissListener: BubbleShowCase.GuideDismissListener): GuideView {
        // Builds an unstarted bubble on fab1. It accepts a dismiss listener, so it can hand off to
        // the next bubble in a chained guide.
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.show_image_view_slider_title))
        guideView.setContentText(getString(R.string.show_image_view_slider_description))
        guideView.setDismissListener(guideDismissListener)
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        // This local name shadows the Int field guideView1 inside this method. The field keeps its
        // stored value.
        val guideView1: FloatingActionButton = findViewById(R.id.fab1)
        guideView.setTarget(guideView1)
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }

    /**
     * This is the landscape twin of showImageViewSlider, aimed at the same fab1 button but without
     * a dismiss listener.
     */
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideView =
            GuideView(this)
        guideView.setTitle(getString(R.string.show_image_view_slider_title))
        guideView.setContentText(getString(R.string.show_image_view_slider_description))
        guideView.setHighlightColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )
        val guideView2: FloatingActionButton = findViewById(R.id.fab1)
        guideView.setTarget(guideView2)
        guideView.setListener(object : GuideViewListener {})

        return guideView
    }


    // this function shows the recycler view
    private fun showRecyclerView() {
        // now set the adapter we have to connect to the Recyclerview
        val imageViewSliderAdapter =
            ImageViewSliderAdapter(this, albumImagesMap)
        // A new adapter is built on every call and fed the shared albumImagesMap. Orientation 1
        // scrolls horizontally, and every other value scrolls vertically.
        if (albumOrientation == 1) {
            val imageviewSliderRecyclerView: RecyclerView =
                findViewById(R.id.imageview_slider_recyclerView)
            imageviewSliderRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        } else {
            val imageviewSliderRecyclerView: RecyclerView =
                findViewById(R.id.imageview_slider_recyclerView)
            imageviewSliderRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        // The listener is registered before the adapter is attached, so the adapter's album
        // callbacks reach this activity from its first bind.
        imageViewSliderAdapter.setAlbumListener(this)
        val imageviewSliderRecyclerView: RecyclerView =
            findViewById(R.id.imageview_slider_recyclerView)
        // Attaching replaces any adapter set by an earlier call. The new adapter reads the map as
        // it stands at bind time.
        imageviewSliderRecyclerView.setAdapter(imageViewSliderAdapter)
    }
    private var i1: Int = 0
    private var i2 = 0


    /**
     * Both variants are non-cancelable and offer Retry, which reruns onStartContent.
     */
    private fun showStorageError() {
        // True means an album is already on screen, so the dialog uses the updated-album message
        // and Cancel only dismisses.
        if (isAlbumVisible) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_updated_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ -> onStartContent() }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ -> dialog.dismiss() }
            builder.show()
        } else {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ -> onStartContent() }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, which ->
                dialog.dismiss()
                // With no album shown there is nothing left to view, so Cancel also finishes the
                // activity.
                closeActivity()
            }
            builder.show()
        }
    }

    fun checkForExistingAlbumImages(index: Int) {
        // albumId and dbHelper are both dereferenced with !!, so either being null throws
        // NullPointerException. Without a database record for the album, the activity finishes and
        // a toast explains why.
        if (ifAlbumImageExistsOrNot(albumId!!)) {
            //Single image load
            checkImages()
        } else {
            // finish() only schedules destruction, so the toast can still use this activity as its
            // context.
            finish()
            ToastUtils.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
        }
    }

    /**
     * ProgressListener callback: reruns checkImages so the pages pick up the newly stored files.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    /**
     * Sets folderPath and image to the thumb folder when a thumb file exists there, otherwise to
     * the main folder. The returned bitmap itself always comes from getBitmapFromIndex1, which
     * looks the name up in the disk cache.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {
        var bitmap: Bitmap? = null
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inSampleSize = 2
        AppUtils.logMessage("getBitmapListener", photoUrl.toString())
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
        if (File(folderPath, imageUrl).exists()) {
            image = File(folderPath, imageUrl)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, imageUrl)
        }

        bitmap = getBitmapFromIndex1(imageUrl)

        return bitmap
    }

    /**
     * Decodes the blank book canvas again on every call, returning a new Bitmap each time.
     */
    fun getSampleEmptyBitmap(): Bitmap {
        return BitmapFactory.decodeResource(this.resources, R.drawable.blank_canvas_for_book)
    }

    // Get sample empty placeholder images in the book for every album images first time ..
    // Here placeholder images and mapping it in hashmap according to their respective positions in album
    fun getSampleEmptyImageBitMap(index: Int, imageUrl: String): Bitmap? {
        // Any exception inside, such as a missing map key hit by !! or an index out of range, is
        // caught and reported by a toast. The method then still returns whatever bitmapHashMap
        // holds for imageUrl.
        try {
            // The placeholder is stored only once per name, so a page composed by an earlier call
            // is not replaced by a blank one here.
            if (!bitmapHashMap.containsKey(imageUrl)) {
                bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            }
            // With integer division, index / 2 == 1 for 2 and 3, so this branch takes indexes 0 to
            // 3.
            if ((index == 0) || (index == 1) || ((index / 2) == 1) || ((index * 2) == 1)) {
                // Last valid index of the name list. For example, 6 names give 5.
                val indexLength = imageNamesArrayList.size - 1

                if (albumImagesMap.containsKey("albumPage$index")) {
                    // Mirrors the page from the end. With 6 names and index 1, finalIndex is 5 - 1
                    // = 4, and "albumPage4" must also exist before anything is drawn.
                    val finalIndex = indexLength - index
                    if (albumImagesMap.containsKey("albumPage$finalIndex")) {


                        // Replaces the shared list that createBitmapFromCache reads to choose its
                        // layout.
                        imageArrayList =
                            albumImagesMap["albumPage$index"] as ArrayList<String>
                        // The loop variable is not used for indexing. i2 advances twice per pass,
                        // so from 0 the passes read elements 0, 2, 4, and its value carries over
                        // between calls.
                        for (i1 in 0 until imageArrayList.size) {
                            i2++
                            val mBitmap =
                                getBitmapIfExistOrNot(imageArrayList[(i2 - 1)])
                            val imageRatio = (BitmapFactory.decodeResource(
                                resources,
                                R.drawable.blank_canvas_for_book
                            ).height / 2)
                            i2++
                            canvas = null
                            // Receives the mirrored index, not index itself. With 5 names and
                            // index 1, 4 - 1 = 3 is passed, which takes the page-3/4 branch of
                            // createBitmapFromCache.
                            val bitmap = createBitmapFromCache(indexLength - index, mBitmap!!)

                            // Only a non-null result replaces the entry. Each pass overwrites the
                            // previous one, so the bitmap from the last pass is kept.
                            if (bitmap != null) {
                                bitmapHashMap[imageUrl] = bitmap
                            }
                        }
                    }
                }
            } else if (bitmapHashMap.containsKey(imageUrl)) {

                // Indexes 0 to 3 take the first branch, so here index is at least 4 and the
                // condition only matches index 4.
                if (index == 2 || index == 4 || (index / 2) == 1 || (index * 2) == 1) {
                    val indexLength = imageNamesArrayList.size - 1

                    // The key is the name of the next page, not an "albumPage" key. A missing
                    // entry makes !! throw, and the catch below turns that into a toast.
                    imageArrayList =
                        albumImagesMap[imageNamesArrayList[(index + 1)]]!!
                    for (i1 in 0 until imageArrayList.size) {
                        i2++
                        val mBitmap =
                            getBitmapIfExistOrNot(imageArrayList[(i2 - 1)])
                        val imageRatio = (BitmapFactory.decodeResource(
                            resources,
                            R.drawable.blank_canvas_for_book
                        ).height / 2)

                        // Same mirrored index as the first branch. For example, 7 names and index
                        // 4 pass 6 - 4 = 2, which createBitmapFromCache returns unchanged.
                        val bitmap = createBitmapFromCache(indexLength - index, mBitmap!!)
                        if (bitmap != null) {
                            bitmapHashMap[imageUrl] = bitmap
                        }
                    }
                }
            } else {
                bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            }
        } catch (e: Exception) {
            ToastUtils.getPresenter().showErrorToast(applicationContext, resources.getString(R.string.bitmap_exception))
        }
        // Returns the stored instance itself, so later calls that draw on it change what the
        // caller holds.
        return bitmapHashMap[imageUrl]
    }

    // create sample bitmap image
    private fun createBitmapFromCache(index: Int, cacheImage: Bitmap): Bitmap? {

        // Half the decoded placeholder height, used as a vertical offset of page height / 2 -
        // imageRatio. For example, a 1200-pixel-high canvas and page give 600 and an offset of 0.
        val imageRatio = (BitmapFactory.decodeResource(resources, R.drawable.blank_canvas_for_book).height / 2)
        // Index 1 resets both counters and builds the first page. Indexes 3 and 4 use the other
        // branch, and any other index returns cacheImage unchanged.
        if (index == 1) {
            i2 = 0
            i1 = 0

            // Walks every position but acts only when i1 equals index, so the drawing runs once
            // per call.
            while (i1 < imageNamesArrayList.size) {


                if (i1 == index) {
                    if (imageArrayList.size == 2) { // two image
                        // For index 1 this runs exactly once, with j = 0.
                        for (j in 0 until index) {

                            // With bitmapImage null nothing is drawn, and the method still ends by
                            // returning cacheImage.
                            if (bitmapImage != null) {
                                i2++
                                b = cacheImage
                                // The canvas wraps cacheImage itself, so drawing changes the
                                // caller's bitmap in place. Canvas needs a mutable bitmap, or its
                                // constructor throws IllegalStateException, which reaches the
                                // caller's catch.
                                val canvas = Canvas(b!!)

                                // Draws the bitmap onto itself, shifted down by imageRatio - 10
                                // pixels.
                                canvas.drawBitmap(b!!, 0f, imageRatio.toFloat() - 10, null)
                                b = getImageWithShadow2(b!!, before = false, after = true)
                                // Receives i2 - 1, the running photo position across pages, and
                                // the page name. Its result replaces b.
                                b = getMarker(
                                    canvas,
                                    i2 - 1,
                                    imageNamesArrayList[index],
                                    resources,
                                    b!!
                                )
                            }
                        }
                    } else if (imageArrayList.size > 2) {
                        for (j in 0 until imageArrayList.size) {

                            if (bitmapImage != null) {

                                b = cacheImage
                                i2++
                                if ((imageArrayList.size == 3) || (imageArrayList.size == 4)) {
                                    val canvas = Canvas(b!!)
                                    if (b != null) {
                                        // Under integer division this is true for j = 1 and j = 2,
                                        // while j = 0 and j = 3 take the else branch.
                                        if ((j + 1) / 2 == 1) {
                                            val cacheImage1 = getEmptyImage(i2 - 1)
                                            if ((cacheImage1 != null)) {
                                                // The x offset is the placeholder width / (index +
                                                // 1). For index 1 and a 1000-pixel width, that is
                                                // 500.
                                                val mBitmap1 = cacheImage1.width / (index + 1)
                                                canvas.drawBitmap(
                                                    cacheImage1,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )
                                                b = getImageWithShadow2(
                                                    b!!,
                                                    before = true,
                                                    after = false
                                                )
                                            }
                                        } else {
                                            // x = width / (2 * (2 - j)). For j = 0 and a
                                            // 1000-pixel width this gives 250, and for j = 3 it
                                            // gives 1000 / -2 = -500. j = 2 never reaches this
                                            // branch, which keeps the divisor from being 0.
                                            val mBitmap1 = b!!.width / (2 * (2 - (1 * j)))
                                            canvas.drawBitmap(
                                                bitmapImage!!,
                                                mBitmap1.toFloat(),
                                                (b!!.height / 2 - imageRatio).toFloat(),
                                                null
                                            )
                                            // Whatever getMarker draws reaches b through the
                                            // canvas. The bitmap it returns is not kept here.
                                            getMarker(
                                                canvas,
                                                i2 - 1,
                                                imageNamesArrayList[index],
                                                resources,
                                                b!!
                                            )
                                            b = getImageWithShadow2(
                                                b!!,
                                                after = false,
                                                before = true
                                            )
                                        }
                                    }
                                } else {

                                    // Assigns the shared canvas field rather than a local, so the
                                    // field still refers to this canvas after the method returns.
                                    canvas = Canvas(b!!)
                                    if (b != null) {
                                        val cacheImage1 = getEmptyImage(i2 - 1)
                                        if ((cacheImage1 != null)) {

                                            // For j before the last, x = width / (2 * (size - j))
                                            // + 20. With width 1000 and 5 photos, j = 0 gives 120
                                            // and j = 1 gives 145. The y position is fixed at 3
                                            // pixels.
                                            val mBitmap1 =
                                                (b!!.width / (2 * (imageArrayList.size - (1 * j) - if (j == imageArrayList.size - 1) 1 else 0)) - if (j == imageArrayList.size - 1) 40 else 0) + 20
                                            canvas!!.drawBitmap(
                                                cacheImage1,
                                                mBitmap1.toFloat(),
                                                3f,
                                                null
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Fewer than two photos: nothing is drawn, and the page ends as
                        // cacheImage.
                        if (b != null) {
                            b = cacheImage
                        }
                    }
                }
                i1++
            }

            // The index-1 path always returns cacheImage, so only what was drawn into it through a
            // Canvas shows on the page.
            b = cacheImage
        } else {


            // Only i1 is reset here, so i2 keeps counting from earlier calls.
            i1 = 0

            // The photo list is reloaded for the name at this index. A missing entry makes !!
            // throw, which the caller's catch handles.
            if ((index == 3) || (index == 4)) {
                imageArrayList = albumImagesMap[imageNamesArrayList[index]]!!
                // Position index draws the photos, and position index - 2 just sets b to
                // cacheImage.
                while (i1 < imageNamesArrayList.size) {
                    if (i1 == index) {
                        if (imageArrayList.size == 2) {  // two image
                            for (j in imageArrayList.indices) {


                                if (bitmapImage != null) {
                                    i2++
                                    b = createBitmapFromBitmap(cacheImage)
                                    b = cacheImage
                                    if (b != null) {
                                        val canvas = Canvas(b!!)
                                        // Draws the bitmap onto itself, shifted down by imageRatio
                                        // - 10 pixels, the same as the two-photo layout of page 1.
                                        canvas.drawBitmap(
                                            b!!,
                                            0f,
                                            imageRatio.toFloat() - 10,
                                            null
                                        )
                                        b = getImageWithShadow2(
                                            b!!,
                                            after = true,
                                            before = false
                                        )
                                        b = getMarker(
                                            canvas,
                                            i2 - 1,
                                            imageNamesArrayList[index],
                                            resources,
                                            b!!
                                        )
                                    }
                                }
                            }
                        } else if (imageArrayList.size > 2) {
                            for (j in imageArrayList.indices) {
                                if (bitmapImage != null) {

                                    b = cacheImage
                                    if (b != null) {
                                        // True for j = 1 and 2, the same split as the page-1
                                        // layout.
                                        if ((j + 1) / 2 == 1) {
                                            val canvas = Canvas(b!!)
                                            b = createBitmapFromBitmap(b!!)
                                            if (imageArrayList.size % 2 == 0 && j == imageArrayList.size - 1) {
                                                i2++
                                            }
                                            val emptyImage = getEmptyImage(i2 - 1)
                                            if ((emptyImage != null)) {
                                                // x = width / (index + 1) - (index - 3) * 20 - 40,
                                                // plus 80 for index 4. With width 1000, index 3
                                                // gives 250 - 0 - 40 = 210, and index 4 gives 200 -
                                                // 20 - 40 + 80 = 220.
                                                val mBitmap1 =
                                                    (emptyImage.width / (index + 1) - (index - 3) * 20) - 40 + if (index == 4) 80 else 0


                                                canvas.drawBitmap(
                                                    emptyImage,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )

                                                b = getMarker(
                                                    canvas,
                                                    i2 - 1,
                                                    imageNamesArrayList[index],
                                                    resources,
                                                    b!!
                                                )

                                                b = getImageWithShadow2(
                                                    b!!,
                                                    before = true,
                                                    after = false
                                                )
                                            }
                                        } else {

                                            // i2 is advanced before the lookup, so getEmptyImage
                                            // receives the new position minus one.
                                            i2++
                                            b = createBitmapFromBitmap(b!!)
                                            val canvas = Canvas(b!!)
                                            val emptyImage = getEmptyImage(i2 - 1)
                                            if ((emptyImage != null)) {

                                                // size / 2 == 1 here only for 3 photos, since size
                                                // is above 2. Then x = width / 2 - (index - 3) * 20,
                                                // e.g. 500 for index 3 and 480 for index 4 at width
                                                // 1000. For 4 or more photos and j before the last,
                                                // x = width / (2 * (size - j)), minus 80 on page 4.
                                                // For example, 4 photos, j = 0, width 1000 gives
                                                // 125.
                                                val mBitmap1 =
                                                    if (imageArrayList.size / 2 == 1) {
                                                        emptyImage.width / 2 * 1 - (index - 3) * 20
                                                    } else
                                                        (emptyImage.width / (2 * (imageArrayList.size - (1 * j) - if (j == imageArrayList.size - 1) 1 else 0)) - if (j == imageArrayList.size - 1) 40 else 0) - if (index == 4) 80 else 0

                                                canvas.drawBitmap(
                                                    emptyImage,
                                                    mBitmap1.toFloat(),
                                                    (b!!.height / 2 - imageRatio).toFloat(),
                                                    null
                                                )

                                                b =
                                                    getMarker(
                                                        canvas,
                                                        i2 - 1,
                                                        imageNamesArrayList[index],
                                                        resources,
                                                        b!!
                                                    )



                                                b =
                                                    getImageWithShadow2(
                                                        b!!,
                                                        before = false,
                                                        after = true
                                                    )

                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (b != null) {
                                b = cacheImage
                            }
                        }
                    } else {
                        // Two pages before the target, the page is left as the cached bitmap
                        // without drawing.
                        val position = index - 2
                        if (i1 == position) {
                            b = cacheImage
                        }
                    }
                    i1++

                }
            } else {
                // Indexes other than 1, 3 and 4 pass the cached bitmap through untouched.
                b = cacheImage
            }
        }

        return b
    }

    // create sample bitmap image
    private fun createBitmapFromBitmap(cacheImage: Bitmap): Bitmap? {
        // Returns the same object it receives, so drawing on the result also changes the original.
        val imageRatio = (BitmapFactory.decodeResource(resources, R.drawable.blank_canvas_for_book).height / 2)

        return cacheImage
    }

    // Get photo thumb if exists in storage or not?
    private fun getBitmapIfExistOrNot(imageUrl: String): Bitmap? {
        // folderPath and image are set as side effects, checking the thumb folder first. The
        // bitmap itself comes from getBitmapFromIndex1, a disk-cache lookup by name.
        var bitMap: Bitmap? = null
        if (bitMap == null) {
            folderPath = null
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
            if (File(folderPath, imageUrl).exists()) {
                image = File(folderPath, imageUrl)

            } else {
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
                image = File(folderPath, imageUrl)
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = 2
            bitMap = getBitmapFromIndex1(imageUrl)
        }
        return bitMap
    }

    // get empty Image...
    // Empty image are visible on the left or right side pages of the book where photos needs to fit in or
    // where photos are already fit in.
    private fun getEmptyImage(index: Int): Bitmap? {
        // initialize bitmap
        var bitmap: Bitmap? = null
        // With bitmapImage set, returns the stored page for the name at index, or a fresh
        // placeholder when none is stored. With bitmapImage null, returns null, and callers then
        // skip drawing. An index outside imageNamesArrayList throws IndexOutOfBoundsException.
        if (bitmapImage != null) {
            bitmap = bitmapHashMap[imageNamesArrayList[index]]
            if (bitmap == null) {
                bitmap = getSampleEmptyBitmap()
            }
        } else {
            bitmap = bitmapImage
        }
        return bitmap
    }


    /**
     * Reads the disk cache first. Only IllegalStateException is handled, and other exceptions
     * reach the caller. imageCache1 must be set beforehand, because !! throws NullPointerException
     * on null. On that handled failure, a second failed cache read returns the placeholder, so the
     * method never returns null.
     */
    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
        var bitMap: Bitmap
        try {
            bitMap = imageCache1!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            // The disk cache failed: decode the stored file and put it into the cache again.
            AppUtils.logMessage("GalleryCurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")

            var bitMap1: Bitmap? = null
            // The full-size file under the main folder is preferred, and the thumb folder is the
            // fallback when it is absent.
            if (File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl).exists()) {
                val image: File = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl)
                bitMap1 = EncryptAndDecryptFiles.decodeFile2(
                    image,
                    this
                )
            } else {
                val image: File = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
                bitMap1 = EncryptAndDecryptFiles.decodeFile2(
                    image,
                    this
                )
            }

            // Resets this name's page entry to a fresh placeholder, dropping any page composed
            // under it.
            bitmapHashMap[imageUrl] = getSampleEmptyBitmap()

            // The old cache entry is removed before the freshly decoded bitmap is written under
            // the same name, then read back.
            imageCache1?.removeFromDiskCache(imageUrl)
            imageCache1?.putToDiskCache(imageUrl, bitMap1)
            try {
                bitMap = imageCache1!!.getBitmapFromDiskCache(imageUrl)
            } catch (e1: IllegalStateException) {
                bitMap = getSampleEmptyBitmap()
            }
        }
        return bitMap
    }

    // Computes the placeholder position on an album page and returns the page bitmap.
    protected fun placeHolderImage(
        bitmap: Bitmap,
        placeHolder: Bitmap,
        position: Int,
        imageSize: Int
    ): Bitmap {
        val bitmap1: Bitmap
        var center = 0
        var center2 = 0

        // bitmap1 is the same object as bitmap, so the input bitmap is returned, not a copy.
        bitmap1 = bitmap
        val canvas = Canvas(bitmap1)
        val paint = Paint()

        val matrix = Matrix()
        if (position == 1) {
            // One photo centers at the page middle. Several photos use the centre of the top-left
            // quarter less margins; for a 1000 by 800 page that is (240, 195).
            if (imageSize == 1) {
                center = bitmap1.width / 2
                center2 = bitmap1.height / 2
            } else if (imageSize > 1) {
                center = (bitmap1.width / 2 - 20) / 2
                center2 = (bitmap1.height / 2 - 10) / 2
            }

            // The translation centers the placeholder on the page. For example, a 1000-pixel page
            // and a 200-pixel placeholder give an x of 400.
            matrix.postTranslate(
                (bitmap1.width / 2 - placeHolder.width / 2).toFloat(),
                (bitmap1.height / 2 - placeHolder.height / 2).toFloat()
            )
        }
        return bitmap1
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Sends the album id and the last-update value to the albums/update endpoint. The response is
     * parsed as EventAlbumImagesResult and delivered to this activity through ApiResponseListener.
     */
    fun callApiForGetAlbumImages(lastUpdatedAt: Int, showProgress: Boolean) {
        val params: HashMap<String, String> = HashMap()
        params[RequestKeys.albumId] = albumId.toString()
        params[RequestKeys.lastUpdatedAtKey] = lastUpdatedAt.toString()

        ApiRequestManager(this).request(
            "albums/update", params,
            EventAlbumImagesResult::class.java,
            this, 1, "", showProgress
        )
    }

    /**
     * Compares screen pixels. Landscape keeps the order, so 4 and 3 give "4:3", and portrait swaps
     * them to "3:4". The LayoutParams object of the curl view is changed in place.
     */
    fun calculateRatio(width: Int, height: Int) {
        val displayMetrics = resources.displayMetrics
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val param: ConstraintLayout.LayoutParams =
                findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$width:$height"
        } else {
            val param: ConstraintLayout.LayoutParams =
                findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$height:$width"
        }
    }

    /**
     * Calls showRecyclerView first, then makes the list visible.
     */
    private fun slideUp(view: RecyclerView) {
        showRecyclerView()
        view.visibility = View.VISIBLE
    }


    private fun slideDown(view: RecyclerView) {
        // INVISIBLE hides the list but keeps its layout space, unlike GONE.
        view.visibility = View.INVISIBLE
    }


    /**
     * Builds a zoom guide bubble targeting the fab2 button, with title, description, icons and
     * colors set, but does not show it. Displaying it is left to the caller.
     */
    private fun zoomImageView(dismissListener: BubbleShowCase.GuideDismissListener): GuideView{
        val guideView2 = GuideView(this);
        val title = getString(R.string.zoom_image_view_title);
        guideView2.setTitle(title);
        val description = getString(R.string.zoom_image_view_description);
        guideView2.setDescription(description);
        guideView2.setDismissListener(dismissListener);
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color));
        val zoomIcon = ContextCompat.getDrawable(this,R.drawable.ic_zoom)!!;
        guideView2.setIcon(zoomIcon);
        val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!;
        guideView2.setFailureIcon(failureIcon);
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color));
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.fab2));
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        });
        return guideView2;
    }

    /**
     * Same zoom guide as zoomImageView, but it takes no dismiss listener from the caller and sets
     * an empty one.
     */
    private fun zoomImageViewLandscapeView(): GuideView{
        val guideView2 = GuideView(this)
         val title = getString(R.string.zoom_image_view_title)
        guideView2.setTitle(title)
         val description = getString(R.string.zoom_image_view_description)
        guideView2.setDescription(description)
        guideView2.setBackgroundColor(ContextCompat.getColor(this,R.color.curl_guideView_color))
         val zoomIcon = ContextCompat.getDrawable(this,R.drawable.ic_zoom)!!
        guideView2.setIcon(zoomIcon)
         val failureIcon = ContextCompat.getDrawable(this,R.drawable.ic_failure)!!
        guideView2.setFailureIcon(failureIcon)
        guideView2.setTextColor(ContextCompat.getColor(this,R.color.curl_guideView_text_color))
        guideView2.setTargetView(findViewById<FloatingActionButton>(R.id.fab2))
        guideView2.setDismissListener(object : BubbleShowCase.GuideDismissListener {
            override fun onDismiss() {
            }
        })
        return guideView2
    }
    private var mCurrentIndex = 1


    /**
     * Rebuilt on every read, not cached, and throws NullPointerException if albumId, pelleviaDao,
     * dbHelper or mContext is still null.
     */
    val jsonObject: JsonObject
        get() {
            AppUtils.logMessage("getJsonObject", AppConfig.instance.version.toString() + " " + eventId + " ")
            return DownloadGalleryTempImages.instance
                .buildImageIdsJson(2, albumId!!, pelleviaDao!!, dbHelper!!, mContext!!)
        }

    /**
     * Scales to the full display size without keeping the aspect ratio. For example, a 1000x1000
     * bitmap on a 1080x2340 display becomes 1080x2340, which is stretched vertically, and the true
     * flag turns on bilinear filtering.
     */
    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val newWidth = metrics.widthPixels
        val newHeight = metrics.heightPixels
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    // False as soon as any image of the album still has "0" as its original url
    fun isTemporaryUrlAvailable(albumId: Int): Boolean {
        var isAvailable = true
        val list: List<OriginalImagesCount> = runBlocking { pelleviaDao!!.getOriginalImagesCount(albumId) }

        // An empty list leaves the result true, so an album with no rows counts as having its urls
        // available.
        if (list.isNotEmpty()) {
            // The loop has no early exit, but the outcome is the same. For urls ["a", "0", "b"]
            // the flag turns false at the second item and stays false.
            for (item in list) {
                val url = item.original_url
                if (url == "0") isAvailable = false
            }
        }
        return isAvailable
    }

    private var networkStateLiveData: NetworkStateLiveData? = null

    fun listenNetworkState() {
        // The activity is the lifecycle owner, so updates arrive only while it is started and the
        // observer is removed on destroy. Each call replaces the previous observer.
        networkStateLiveData?.removeObservers(this)
        networkStateLiveData = NetworkStateLiveData(applicationContext)
        networkStateLiveData!!.observe(
            this,
            Observer<ConnectionModel> { connectionModel -> if (connectionModel.isConnected) AppUtils.showSnackbar(this@GalleryCurlActivity, "Back to online").also { onStartContent() } }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result, such as RESULT_CANCELED, falls to the else branch and
        // simply closes the screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 1")
            // Throws NullPointerException if albumId was never set.
            if (ifAlbumImageExistsOrNot(albumId!!)) {

                // These extra keys are the contract with CurlActivity. albumType, lastUpdatedAt
                // and eventId are nullable Ints, so they are stored as boxed values.
                val intent = Intent(mContext, CurlActivity::class.java)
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

                // Starting the new screen before finish lets CurlActivity take this activity's
                // place, so back does not return here.
                startActivity(intent)
                finish()
            } else {
                finish()
                ToastMessages.showAlertToast(this@GalleryCurlActivity, resources.getString(R.string.no_images_available_in_album))
            }
        } else {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 2")
            finish()
        }
    }

    override fun onBackPressed() {
        // The superclass call runs first and normally finishes the activity, so the cleanup below
        // happens while it is already closing.
        super.onBackPressed()
        if (imageDecodeImage != null)
            // Passing true interrupts the task's worker thread if it is still running.
            imageDecodeImage!!.cancel(true)

        AppUtils.logMessage("CurlActivity: ", "onBackPressed()")
        isActivityForeground = false
        onBackPressedValue = true
        if (mPlayer != null) {
            try {
                // An IllegalStateException from release is swallowed, so a player in a bad state
                // cannot stop the cache clear below.
                mPlayer!!.release()
            } catch (e: IllegalStateException) {
            }

        }
        // A new task is built each time because an AsyncTask instance can be executed only once.
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_SECURE keeps album pages out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Each missing extra falls back to a fixed default: empty strings for text, 0 for eventId,
        // 2 for eventType and 1 for the other numbers.
        albumName = if (intent.hasExtra("album_name")) {
            intent.extras!!.getString("album_name")
        } else {
            ""
        }

        eventId = if (intent.hasExtra("eventId")) {
            intent.extras!!.getInt("eventId")
        } else {
            0
        }


        albumId = if (intent.hasExtra("album_id")) {
            intent.extras!!.getInt("album_id")
        } else {
            1
        }

        albumType = if (intent.hasExtra("album_type")) {
            intent.extras!!.getInt("album_type")
        } else {
            1
        }

        lastUpdatedAt = if (intent.hasExtra("updated_at")) {
            intent.extras!!.getInt("updated_at")
        } else {
            1
        }

        music = if (intent.hasExtra("music")) {
            intent.extras!!.getString("music")
        } else {
            ""
        }

        // A present extra with a null value throws here through the !! operator.
        albumSize = if (intent.hasExtra("album_size")) {
            intent?.extras?.getString("album_size")!!
        } else {
            ""
        }


        eventsRandomId = if (intent.hasExtra("eventsRandomId")) {
            intent?.extras?.getString("eventsRandomId")
        } else {
            ""
        }

        eventsPasscode = if (intent.hasExtra("eventsPasscode")) {
            intent.extras!!.getInt("eventsPasscode")
        } else {
            1
        }

        eventsUrl = if (intent.hasExtra("eventsUrl")) {
            intent?.extras?.getString("eventsUrl")
        } else {
            ""
        }

        eventsType = if (intent.hasExtra("eventType")) {
            intent.extras!!.getInt("eventType")
        } else {
            2
        }

        // 1 = landscape, 2 = portrait, 3 = square
        albumOrientation = if (intent.hasExtra("orientation")) {
            // Only the exact strings "Landscape" and "Portrait" match; any other value, such as
            // "landscape", falls to square. When the extra is absent, the code is 3 but
            // orientation stays null.
            if (intent?.extras?.getString("orientation")!! == "Landscape") {
                orientation = "Landscape"
                1
            } else if (intent?.extras?.getString("orientation")!! == "Portrait") {
                orientation = "Portrait"
                2
            } else {
                orientation = "Square"
                3
            }
        } else {
            3
        }

        // The layout must be set before any synthetic view reference such as progressBar or fab is
        // used below.
        when (albumOrientation) {
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            else -> setContentView(R.layout.activity_curl_square)
        }

        mContext = this

        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getInstance(this).photoDao()


        val cacheParams: DiskImageCache.DiskImageCacheBuilder =
            DiskImageCache.DiskImageCacheBuilder(this, ".images/ai")
        // runBlocking stalls the main thread until each suspend call returns. The size limit is
        // applied only when the reported max memory is non-zero; otherwise the builder keeps its
        // own default.
        if (runBlocking { DiskImageCache.getMaxMemory(this@GalleryCurlActivity) } != 0)
            cacheParams.setMaxSize(runBlocking { DiskImageCache.getMaximumCacheSize1(this@GalleryCurlActivity) })

        imageCache1 = DiskImageCache(cacheParams)
        // The cache is built before the init message is sent, so the task works on a ready
        // DiskImageCache.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        // The music preference is read before the music button icon and state are set further
        // down.
        isMusicStopped = PrefsHelper.getBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), false)


        // Every layout uses the same curl_view id, so each branch finds the same kind of view.
        when (albumOrientation) {
            1 -> {
                curl = findViewById(R.id.curl_view)
            }
            2 -> {
                curl = findViewById(R.id.curl_view)
            }
            else -> {
                curl = findViewById(R.id.curl_view)
            }
        }

        projectFolder = File(
            getExternalFilesDir(null)?.absolutePath,
            getString(R.string.main_folder_name)
        )

        // SRC_IN tints the progress drawable plain white while keeping its shape.
        progressBar!!.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN
        )

        // album_size must look like "WxH" with integer parts. For "12x8", firstSize is 12 and
        // secondSize is 8. An empty or one-part value makes toInt or the index [1] throw.
        val sizeOfAlbum = albumSize.split("x").toTypedArray()
        AppUtils.logMessage("ratio", sizeOfAlbum.size.toString() + " " + sizeOfAlbum[0] + " ")

        val firstSize = sizeOfAlbum[0].toInt()
        val secondSize = sizeOfAlbum[1].toInt()


        calculateRatio(firstSize, secondSize)

        AppUtils.logMessage("ratio", "$firstSize,$secondSize")

        Clickedpositon = 1
        curl.currentIndex = 0
        // A tap on the page opens the zoom dialog.
        curl.setOnClickListener(CurlClickListener(this))
        isUp = false
        imageview_slider_recyclerView.visibility = View.INVISIBLE

        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isFABOpen) {
                    AppUtils.logMessage("is album opened", "opened $albumOrientation")
                    if (albumOrientation == 1) {
                        showFABMenuIfLandscape()
                    } else {
                        showFABMenu()
                    }
                    // The guide runs once: it plays only while the stored flag is 1, then the flag
                    // becomes 2 so later menu openings skip it.
                    if (PrefsHelper.getInt2(
                            this@GalleryCurlActivity,
                            "guideView_completed_album_bottom"
                        ) == 1
                    ) {
                        getSequence().start()
                        PrefsHelper.putInt2(
                            this@GalleryCurlActivity,
                            "guideView_completed_album_bottom",
                            2
                        )
                    }
                    fab.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_close_menu_24dp
                        )
                    )
                } else {
                    AppUtils.logMessage("is album opened", "closed")
                    // Closing the menu also hides the thumbnail slider.
                    slideDown(imageview_slider_recyclerView)
                    isUp = !isUp
                    if (albumOrientation == 1) {
                        closeFABMenuIfLandscape()
                    } else {
                        closeFABMenu()
                    }
                    fab.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_menu
                        )
                    )
                }
            }
        })
        back_arrow_fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        fab1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isUp) {
                    slideDown(imageview_slider_recyclerView)
                } else {
                    slideUp(imageview_slider_recyclerView)
                }
                isUp = !isUp
            }
        })

        // Sizes are only known after layout, so they are read just before the first draw. The
        // listener removes itself first, so this block runs once.
        curl_view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                curl_view.viewTreeObserver.removeOnPreDrawListener(this)
                curlViewHeight = curl_view.measuredHeight
                curlViewWidth = (curl_view.measuredWidth / 2)
                saveWidthAndHeightInPreference()
                AppUtils.logMessage(
                    "CurlActivity :",
                    "addOnPreDrawListener() CURL: W : " + (curlViewWidth!! / 2) + " : " + curlViewHeight
                )

                // For a 1080 by 720 view, the bitmap is 540 by 720, half the width at the full
                // height.
                sampleBitmap = Bitmap.createBitmap(
                    curlViewWidth!!,
                    curlViewHeight!!,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(sampleBitmap!!)

                val paint = Paint()
                // -0x1 sets every bit of the ARGB value, which is opaque white, so the blank page
                // is filled solid white.
                paint.color = -0x1
                canvas.drawRect(
                    0f,
                    0f,
                    curlViewWidth!!.toFloat(),
                    curlViewHeight!!.toFloat(),
                    paint
                )


                // Returning true lets the pending draw go ahead.
                return true
            }
        })

        // fab2 and fab6 start the same guide, passing 1 in landscape and 2 otherwise.
        fab2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (albumOrientation == 1) {
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })
        fab3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadNextPageWithFlipAnimationRightToLeft()
            }
        })
        fab4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadNextPageWithFlipAnimationLeftToRight()
            }
        })
        // The button's icon and the value of i start from the saved music preference, so the first
        // tap toggles the right way.
        if (isMusicStopped) {
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)

            i = 2
        } else {
            fab5.setImageResource(R.drawable.ic_music_note_black_24dp)

            i = 0
        }
        fab5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The icon, i and the saved preference change together on each tap. Any exception
                // is swallowed, so a failing player leaves the state it had when it failed.
                try {
                    AppUtils.logMessage("setOnClickListener", i.toString())
                    if (i == 0) {
                        fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)

                        AppUtils.logMessage(
                            "CurlActivitysetOnClickListener",
                            "MusicStopped"
                        )
                        mPlayer?.pause()
                        i = 2

                        // stop
                        PrefsHelper.putBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), true)
                    } else if (i == 2) {
                        fab5.setImageResource(R.drawable.ic_music_note_black_24dp)

                        AppUtils.logMessage("CurlActivitysetOnClickListener", "MusicOn")
                        mPlayer?.start()
                        i = 0

                        // play
                        PrefsHelper.putBoolean(mContext!!, PrefKeys.instance.getMusicStoppedKey(), false)
                    }
                } catch (e: Exception) {

                }
            }
        })
        fab6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (albumOrientation == 1) {
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })
        fab7.setOnClickListener {
            ShareHelper.shareApp(this, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is freed before the cache close message is queued.
        if (mPlayer != null)
            mPlayer!!.release()
        if (mWakeLock?.isHeld == true) mWakeLock?.release()

        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    /**
     * Stops background image work, saves the page index, and pauses music. curl.onPause runs
     * before super.onPause, and the cache flush task is queued last.
     */
    public override fun onPause() {
        isActivityForeground = false
        if (imageDecodeImage != null) {
            imageDecodeImage!!.cancel(true)
        }
        InvitationConfig.instance.setInvitationShown(true)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 1")
        logMessage("CurlActivity: ", InvitationConfig.instance.getInvitationEnabled().toString())
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 2")
        // The stored "currentIndex" is read back by onResume into curl.setCurrentIndex.
        if (onBackPressedValue)
            PrefsHelper.putInt2(mContext!!, "currentIndex", 0)
        else
            PrefsHelper.putInt2(mContext!!, "currentIndex", currentIndexValue)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 3")
        logMessage("On pause", "on pause " + mPlayer)
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 4")
        try {
            if (mPlayer != null) {
                logMessage("CurlActivity: ", "AlbumMusic onPause() step 5")
                // Flips the state as a marker for onResume. Example: music playing gives state
                // STOP with musicPlay set, so onResume seeks to length and restarts it. Music
                // already stopped gives state PLAY, so onResume pauses again and sets STOP, and
                // the music stays off.
                when (musicState) {
                    MUSIC_PLAY -> {
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 6")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        musicState = MUSIC_STOP
                        mPlayer!!.pause()
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 7")
                        // Saved after pause() so the position is where playback actually stopped.
                        length = mPlayer!!.currentPosition
                        musicPlay = true
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 8")
                    }
                    MUSIC_STOP -> {
                        logMessage("CurlActivity: ", "AlbumMusic onPause() step 9")
                        musicState = MUSIC_PLAY
                    }
                }
            }
        } catch (ex: Exception) {
        }
        curl.onPause()
        logMessage("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        // Sends MESSAGE_FLUSH (0) to the cache task after the activity has finished pausing.
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    /**
     * Restores the page index saved by onPause, sets the logo and menu icon from isFABOpen, and
     * resumes music according to the state left by onPause. super.onResume runs before
     * curl.onResume.
     */
    public override fun onResume() {
        isActivityForeground = true
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 1")
        curl.setCurrentIndex(PrefsHelper.getInt2(mContext!!, "currentIndex"))
        // With the menu open, both logos are hidden and the button shows the close icon. With it
        // closed, the large logo is visible only once all images of albumId are downloaded.
        if (isFABOpen) {
            logMessage("CurlActivitysetImageDrawable: ", "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
                View.GONE
            findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_close_menu_24dp
                )
            )
        } else {
            logMessage("CurlActivitysetImageDrawable: ", "AlbumMusic onResume() step 3")
            if (isAllImagesDownloaded(albumId!!)) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.INVISIBLE
            }
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
                View.GONE
            findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_menu
                )
            )
        }
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            logMessage("CurlActivity: ", "AlbumMusic onResume() step 5")
            logMessage("Onresume", "onresume")
            // musicPlay stays false if music was never playing at a pause, so playback is not
            // touched here.
            if (musicPlay) {
                logMessage("CurlActivity: ", "AlbumMusic onResume() step 6")
                logMessage("musicPlay", "true")
                if (musicState == MUSIC_STOP) {
                    logMessage("CurlActivity: ", "AlbumMusic onResume() step 7")
                    if (i == 0) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer!!.seekTo(length)
                        mPlayer!!.start()
                    }
                    musicState = MUSIC_PLAY
                } else if (musicState == MUSIC_PLAY) {
                    logMessage("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    // A state of MUSIC_PLAY here means onPause found the music already stopped, so
                    // it is paused again rather than started.
                    mPlayer?.pause()
                    musicState = MUSIC_STOP
                }
                logMessage("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            logMessage("CurlActivity: ", "AlbumMusic onResume() step 10")
        }
        logMessage("CurlActivity: ", "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    override fun onStart() {
        super.onStart()
        logMessage("On Start", "On start")
        onStartContent()
    }

    /**
     * runBlocking waits for loadLastUpdatedAt on the calling thread before the branch below is
     * chosen. A value of 0 takes the server branch. Null or any other value takes the stored-album
     * path, split by whether every image of albumId is downloaded.
     */
    fun onStartContent() {
        var lastUpdatedAt: Int? = runBlocking { loadLastUpdatedAt(this@GalleryCurlActivity) }
        if (lastUpdatedAt != null) {
            logMessage("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())
        } else {
            logMessage("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())
        }
        if (lastUpdatedAt == null || lastUpdatedAt != 0) {
            logMessage("GalleryCurlActivity: ", "onStartContent() step 1")
            if (isAllImagesDownloaded(albumId!!)) {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 2")
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                    View.VISIBLE
                // The update worker starts only when online, but the existing images are checked
                // either way.
                if (lastUpdatedAt != null && ConnectivityChecker.isNetworkAvailable(this)) {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 21")
                    startAlbumUpdateWorker(lastUpdatedAt!!)
                }
                checkForExistingAlbumImages(lastUpdatedAt ?: 0)
                logMessage("GalleryCurlActivity: ", "onStartContent() step 3")
            } else {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 4")
                // checkImages runs whether or not the device is online. When offline, it also
                // starts listening for network changes and shows a snackbar asking the user to
                // connect.
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 6")
                } else {
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                    AppUtils.showSnackbar(this, this.getString(R.string.try_to_connect))
                    logMessage("GalleryCurlActivity: ", "onStartContent() step 8")
                }
                logMessage("GalleryCurlActivity: ", "onStartContent() step 9")
            }
            logMessage("GalleryCurlActivity: ", "onStartContent() step 10")
        } else {
            // no album stored yet: load it from the server
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 11")
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                    View.GONE
                callApiForGetAlbumImages(lastUpdatedAt, true)
            } else {
                logMessage("GalleryCurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        }
    }

    /**
     * Handles only GET_ALBUM_IMAGES_REQUEST_CODE; other codes are ignored.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            GET_ALBUM_IMAGES_REQUEST_CODE -> {
                logMessage("GalleryCurlActivity Reponse", response.toString())
                // The album size is read from the response after it is serialized to JSON with
                // Gson, and compared with free external storage before anything is saved.
                if (AppUtils.hasEnoughExternalStorage(
                        this,
                        InsertAlbums.getEventAlbumSize(Gson().toJson(response))
                    )
                ) {
                    logMessage("GalleryCurlActivity Reponse1", response.toString())
                    // runBlocking makes loadAlbumOnSuccess finish before checkImages runs, so
                    // checkImages sees the newly stored album.
                    runBlocking {
                        loadAlbumOnSuccess(
                            this@GalleryCurlActivity, response
                        )
                    }
                    checkImages()
                } else {
                    logMessage("GalleryCurlActivity showStorageError", response.toString())
                    showStorageError()
                }
            }
        }
    }

    /**
     * Plays the bundled "default_music.mp3". The player must already exist and have no data
     * source, which playMusic sets up.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        // An asset descriptor points into the packaged app file, so the start offset and length
        // must be passed, not the descriptor alone.
        mPlayer?.setDataSource(
            afd!!.fileDescriptor,
            afd!!.startOffset, afd!!.length
        )
        afd?.close()
        // prepare() is synchronous, so start can follow at once. The prepared listener below is
        // attached afterwards and only covers a later prepare.
        mPlayer?.prepare()
        // isMusicStopped blocks every automatic start in this file.
        if (!isMusicStopped) {
            mPlayer?.start()
        }
        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                if (!isMusicStopped) {
                    mPlayer?.start()
                }
            }
        })
        // On completion the music button shows the stopped icon and the state becomes MUSIC_STOP,
        // so onPause and onResume treat the music as stopped.
        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                musicState = MUSIC_STOP
            }
        })
    }

    /**
     * Plays an audio file from the given path through its file descriptor. The same isMusicStopped
     * rule as playFromAsset applies. An IllegalStateException from the player ends the method
     * without playback.
     */
    fun playFromLocale(musicFilePath: String) {
        try {
            FileInputStream(File(musicFilePath)).use { fis ->
                mPlayer?.setDataSource(fis.fd)
            }
            mPlayer?.prepare()
            if (!isMusicStopped) mPlayer?.start()
            // nothing to do when local playback completes
            mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { })
            mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    if (!isMusicStopped) {
                        mPlayer?.start()
                    }
                }
            })
        } catch (ex: IllegalStateException) {
        }
    }

    /**
     * Creates the looping player once and reuses it on later calls. It then picks the source: a
     * non-empty music name whose file exists under externalFilesDir/main_folder_name plays
     * locally. A missing file triggers DownloadAlbumMusic when online with at least 1 MiB free.
     * Otherwise, or for an empty name, the bundled asset plays.
     */
    fun playMusic() {
        logMessage("CurlActivity: ", "playMusic() step 1 $music")
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer!!.setLooping(true)
            }
            // AudioAttributes exist from API 21; older devices fall back to the legacy music
            // stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logMessage("CurlActivity: ", "playMusic() step 1")
                val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                logMessage("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(audioAttributes)
                logMessage("CurlActivity: ", "playMusic() step 3")
            } else {
                logMessage("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (music != "") {
                val filepath = getExternalFilesDir(null)?.absolutePath
                val musicFilePath =
                    filepath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
                // Example: music "song.mp3" gives <externalFilesDir>/<main_folder_name>/song.mp3.
                val file = File(musicFilePath)
                if (file.exists()) {
                    playFromLocale(musicFilePath)
                } else {
                    if (ConnectivityChecker.isNetworkAvailable(this)) {
                        // storage = 1 MB
                        if (AppUtils.hasEnoughExternalStorage(this, 1L * 1024 * 1024)) {
                            DownloadAlbumMusic().execute()
                        } else {
                            // Storage problem
                            logMessage("CurlActivity: ", "playMusic() step 5")
                            playFromAsset()
                        }
                        // Returns early so nothing plays until DownloadAlbumMusic's onPostExecute
                        // picks the source.
                        return
                    } else {
                        logMessage("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            } else {
                logMessage("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }
        } catch (e: IllegalStateException) {
        }
    }
    inner  class DownloadAlbumMusic() : AsyncTask<String, Int, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean {

            return false
        }

        override fun onPostExecute(param: Boolean?) {
            super.onPostExecute(param)
            // Path to the album music file, named by music, inside the same main folder used for
            // images.
            val albumMusicPath = getExternalFilesDir(null)?.absolutePath + ("/" + this@GalleryCurlActivity.resources.getString(R.string.main_folder_name) + "/" + music)

            // A null result throws here because of the !! operator.
            if (param!!) {
                playFromLocale(albumMusicPath)
            } else {
                playFromAsset()
            }
        }
    }

    /**
     * Saves the curl view's current pixel size under the keys from PrefKeys. Before layout, both
     * values are 0, so this must run after the view has been measured.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsHelper.putInt2(
            this,
            PrefKeys.instance.curlViewWidthKey(),
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsHelper.putInt2(
            this,
            PrefKeys.instance.curlViewHeightKey(),
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    companion object {
        /**
         * The two music states used by musicState, onPause, onResume and the completion listener.
         */
        private const val MUSIC_PLAY = 0
        private const val MUSIC_STOP = 2
        /**
         * Request code matched in onSuccess for the album images response.
         */
        private const val GET_ALBUM_IMAGES_REQUEST_CODE = 1
    }

    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap){
        imageCache1?.put(imageName,bitmap)
        // With 10 names in the list this branch runs only when decodedImagesCount is 11.
        if (imageNamesArrayList!!.size+1==decodedImagesCount){
            fillPage()

            val photoUrls = runBlocking { fetchOriginalPhotoUrls(this@GalleryCurlActivity) }

            // An empty result starts an ImageDecodeImage with an empty string argument; otherwise
            // the cover image record is decoded into the cache.
            if (photoUrls.isEmpty()) {
                ImageDecodeImage().execute("")
            } else {

                val originalPhotoUrlObj: SingleAlbumOriginalPhotoUrl = runBlocking { fetchCoverImageData(this@GalleryCurlActivity) }

                var original_url = originalPhotoUrlObj.image + originalPhotoUrlObj.image_extension
                // Skipped when image and image_extension are both empty, so no path is built from
                // the folder name alone.
                if (original_url != "") {

                    // Files live under the app's external files directory, inside the folder named
                    // by main_folder_name.
                    var imagePath = File(this.getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + original_url)
                    imageCache1?.remove(original_url)
                    imageCache1?.put(original_url, EncryptAndDecryptFiles.decodeEncryptedFile(imagePath,this))
                }
            }
        }
    }
    /**
     * Rebuilds both imageNamesArrayList and albumImagesMap from scratch on each call, so repeated
     * calls never accumulate duplicates.
     */
    fun setImagesInImageArrayList1() {
        imageNames = runBlocking { fetchImageNames(this@GalleryCurlActivity) }
        AppUtils.logMessage("GalleryCurlActivity", imageNames.toString())

        imageNamesArrayList.clear()
        albumImagesMap.clear()
        val albumImageArrayList =ArrayList<String>()

        val image_columns: Array<String> = arrayOf("image", "image_extension", "name", "list_order")
        // An empty result leaves both collections cleared and skips the grouping.
        if ((imageNames!!.size) > 0) {
            // group the images by list order: index 0 holds the "a" image, index 1 the other one
            for (item in imageNames!!) {
                imageNamesArrayList.add(item.image + item.image_extension)

                AppUtils.logMessage("setImagesInImageArrayList1", item.image + item.image_extension + " --" + item.name)
                // A second item with an already seen list_order overwrites one slot of the
                // existing pair instead of creating a new entry.
                if (albumImagesMap.keys.contains(item.list_order.toString())) {
                    AppUtils.logMessage("setImagesInImageArrayList2", item.image + item.image_extension)
                    // When the check on the name passes the file goes to slot 0, otherwise to slot
                    // 1; a later item for the same slot replaces the earlier one.
                    if (item.name.startsWith("a", false)) {
                        AppUtils.logMessage("setImagesInImageArrayList3", item.image + item.image_extension)
                        albumImagesMap[item.list_order.toString()]!![0] = item.image + item.image_extension
                    } else {
                        AppUtils.logMessage("setImagesInImageArrayList4", item.image + item.image_extension)
                        albumImagesMap[item.list_order.toString()]!![1] = item.image + item.image_extension
                    }
                } else {

                    // Both slots are created up front with an empty placeholder, because the
                    // indexed assignments above would throw IndexOutOfBoundsException on a list
                    // shorter than two.
                    var albumImageArrayList = ArrayList<String>()
                    AppUtils.logMessage("setImagesInImageArrayList5", item.image + item.image_extension)
                    if (item.name.startsWith("a", false)) {
                        AppUtils.logMessage("setImagesInImageArrayList6", item.image + item.image_extension)
                        albumImageArrayList.add(0, (item.image + item.image_extension))
                        albumImageArrayList.add(1, "")
                    } else {
                        AppUtils.logMessage("setImagesInImageArrayList7", item.image + item.image_extension)
                        albumImageArrayList.add(0, "")
                        albumImageArrayList.add(1,(item.image + item.image_extension))
                    }

                    albumImagesMap.put(item.list_order.toString(), albumImageArrayList)

                }
            }
        }
        AppUtils.logMessage("GalleryCurlActivity: ", "albumImagesMap : " + Gson().toJson(albumImagesMap))

        // Recorded before the rotation below, which leaves the size unchanged anyway.
        imageNamesArrayListSize = imageNamesArrayList.size
        // move the first image to the end of the list
        try {

            // indexOf on the first element resolves to 0, so the first name moves to the end: [p1,
            // p2, p3] becomes [p2, p3, p1].
            var index = imageNamesArrayList. indexOf(imageNamesArrayList.get(0))
            var str= imageNamesArrayList.get(0)
            imageNamesArrayList.removeAt(index)
            imageNamesArrayList.add(imageNamesArrayList.size,str)
        } catch (e : IndexOutOfBoundsException)
        {
            AppUtils.logMessage("GalleryCurlActivity:",e.message.toString())
        }

        totalAlbumPaperSize = runBlocking { fetchTotalAlbumPaperSize(this@GalleryCurlActivity) }
        AppUtils.logMessage("getCountOfTotalAlbumPages", totalAlbumPaperSize.toString())


    }
    /**
     * Fetched URLs are stored before the relaunch so the new instance reads them from the
     * database.
     */
    public fun setOriginalUrl(){
        var photoUrls = runBlocking { fetchImageUrlList(this@GalleryCurlActivity) }

        runBlocking { saveOriginalUrls(this@GalleryCurlActivity,photoUrls) }

        // The receiving side must read these exact extra keys, including eventType for eventsType.
        val mIntent = Intent(mContext, GalleryCurlActivity::class.java)
        mIntent.putExtra("album_id", albumId!!)
        mIntent.putExtra("album_name", albumName)
        mIntent.putExtra("music", music)
        mIntent.putExtra("album_size", albumSize)
        mIntent.putExtra("album_type", albumType)
        mIntent.putExtra("updated_at", lastUpdatedAt)
        mIntent.putExtra("orientation", orientation)
        mIntent.putExtra("eventsRandomId", eventsRandomId)
        mIntent.putExtra("eventsPasscode", eventsPasscode)
        mIntent.putExtra("eventsUrl", eventsUrl)
        mIntent.putExtra("eventType", eventsType)
        mIntent.putExtra("eventId", eventId)
        startActivity(mIntent)
        // Finishing here leaves only the relaunched copy on the back stack.
        finish()
    }
    /**
     * Called per image; refreshes the cached bitmap for imageUrl and then recomputes the overall
     * progress from the database counts.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        AppUtils.logMessage("CurlActivityLandscape setPercent:", imageUrl)
        var mBitmapImage : Bitmap?=null
        //check if original image exists or not
        val imageNameExistFile = File(this.getExternalFilesDir(null), this.getString(R.string.main_folder_name) + "/" + imageUrl);
        // An original under the main folder means the bitmap passed in is cached directly.
        if (imageNameExistFile.exists()) {
            try {
                AppUtils.logMessage("CurlActivityexists setPercent:", imageUrl)


                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            }
            catch (e: IllegalStateException){
                AppUtils.logMessage("CurlActivityLandscape ERROR :",e.message.toString() )
            }
        }
        //if we dont have original then show small
        else {
            val imageNameExistFileThumb = File(this.getExternalFilesDir(null), this.getString(R.string.main_folder_name) + "/thumb/" + imageUrl);
            var mBitmapThumb : Bitmap?=null
            // Thumbs larger than BitmapSizer.getMaxSize go through resize rather than a full
            // decode.
            if (BitmapUtils.BitmapSizer.getFileSize(imageNameExistFileThumb) > BitmapUtils.BitmapSizer.getMaxSize()) {
                mBitmapThumb= BitmapUtils.BitmapSizer.resize(32,imageNameExistFileThumb)
            }
            else {
                mBitmapThumb=BitmapFactory.decodeFile(imageNameExistFileThumb!!.absolutePath)
            }
            // mBitmapImage is set only in this branch, so the cache replacement below runs only
            // when the original is missing and the thumb decodes.
            mBitmapImage = BitmapFactory.decodeFile(imageNameExistFileThumb!!.absolutePath)


        }
        if (mBitmapImage!=null)
        {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, mBitmapImage)

        }

        // Both counts are queried fresh on every call, so the percent reflects the database state
        // rather than a running tally.
        val result = runBlocking { queryDownloadedCursor(this@GalleryCurlActivity) }
        totalUndownloadedImages = runBlocking {
            queryUndownloadedCount(
                this@GalleryCurlActivity
            )
        }
        totalDownloadedImages = result.size

        // Zero downloaded becomes 1, so the bar never shows 0 once progress starts: with 0 of 50
        // it shows 2 percent.
        if(totalDownloadedImages!= null && totalDownloadedImages == 0)
            totalDownloadedImages = 1
        var total_percent = 1
        try {
            // Integer division: 3 downloaded of 12 gives 300 / 12 = 25, and 12 of 12 gives 100. A
            // zero divisor throws ArithmeticException and leaves the value at 1.
            total_percent = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        }catch (e: ArithmeticException){
            AppUtils.logMessage("DownloadImagesFragment :", e.message.toString())
        }

       val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = total_percent
        val progresstxt = findViewById<TextView>(R.id.progress_textView)
        progresstxt.text = total_percent.toString()+"%"
        // Values above 100 also finish, since the counts come from separate queries and the test
        // is greater-or-equal.
        if (isActivityForeground && total_percent >= 100) {
            var activity_curl_studioLogo_imageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
            activity_curl_studioLogo_imageView.setVisibility(View.VISIBLE)
            if(albumOrientation == 1){
                setInvisibleProgressBarIfLandscape()
            }else{
                setInvisibleProgressBar()
            }
            // Checking isHeld first avoids the RuntimeException that releasing an unheld wake lock
            // throws.
            if (mWakeLock?.isHeld == true) {
                AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")

                mWakeLock?.release();
            }
        }
    }

    /**
     * Decodes each listed image file and replaces its entry in imageCache1, so a later run
     * refreshes stale bitmaps instead of keeping old ones.
     */
    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg args: String): String? {
                try{
                AppUtils.logMessage("GalleryCurlActivity:","inside ImageDecodeImage: " + imageNamesArrayList.size)
                // imageArrayList is emptied before decoding starts.
                imageArrayList.clear()
                // The counter i moves in step with the for-loop, so imageNamesArrayList[i] is the
                // same name as s.
                var i = 0
                for (s in imageNamesArrayList){
                    AppUtils.logMessage("GalleryCurlActivity:","inside ImageDecodeImage: " + imageNamesArrayList[i])
                    val entryImageName = imageNamesArrayList[i]
                    // A name with no matching file is skipped and leaves its current cache entry
                    // untouched.
                    val fileOfBitmap: File? = if (File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + entryImageName).exists())
                        File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + entryImageName)
                    else
                        null
                    if (fileOfBitmap != null){
                    val b = EncryptAndDecryptFiles.decodeFile2(fileOfBitmap,this@GalleryCurlActivity)
                    imageCache1?.removeBitmap(entryImageName)
                    imageCache1?.addBitmap(entryImageName,b)}
                    // Cancellation is checked only after an image is done, so one decode still
                    // finishes after cancel().
                    if (isCancelled) break
                    i++
                }
                AppUtils.logMessage("Step","4")
                AppUtils.logMessage("Step","7")

        } catch (exe: OutOfMemoryError) { AppUtils.logMessage("GalleryCurlActivity : ", "error : " + exe.message)
        } catch (exe: NullPointerException) { AppUtils.logMessage("GalleryCurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + exe.message)
        } catch (exe: ConcurrentModificationException) { AppUtils.logMessage("GalleryCurlActivity : ", "error : " + exe.message)
        }
        // An OutOfMemoryError or NullPointerException is logged and ends the loop early, so images
        // after the failing one stay as they were in the cache.
        return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
        }
    }
    /**
     * Moves the curl view to the tapped page. For example, with 5 merged pages, positions 0 and 4
     * are the edge pages and leave the stored names unchanged. Any other position saves
     * imageList[0] and imageList[1], so imageList must then hold at least two names and mContext
     * must be set.
     */
    override fun singleImageClickListener(position: Int, imageList: ArrayList<String>) {
        curl.setCurrentIndex(position)
        if(position!=0 && position!= mergedBitmapImageNameArrayList.size-1){
            PrefsHelper.putString2(mContext!!, "imageNameFirst", imageList[0])
            PrefsHelper.putString2(mContext!!, "imageNameSecond", imageList[1])
        }
    }

    override fun deleteImageListener(selectedImageIndex: Int, view: View) {

    }
    /**
     * Requires albumId to be set. GetUnDownloadedImageUrlworker runs only after
     * UpdateAlbumImagesWorker succeeds, because it is chained with then(). The current
     * insufficientStorage value is sent to it as "storage".
     */
    fun startAlbumUpdateWorker(lastUpdatedAtValues:Int){
        val inputData = Data.Builder()
                .putInt(RequestKeys.instance.albumId,albumId!!)
                .putString(RequestKeys.instance.lastUpdatedAtValue,lastUpdatedAtValues.toString())
                .putBoolean("isComeFromGallery",true)
                .build()
        val imageUrlInputData= Data.Builder()
                .putInt("id",albumId!!)
                .putInt("page_status",8)
                .putBoolean("storage",insufficientStorage)
                .build()

        val updateAlbumRequest = OneTimeWorkRequest.Builder(
                UpdateAlbumImagesWorker::class.java)
                .setInputData(inputData)
                .build()
        val albumImagesdownload = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
                .setInputData(imageUrlInputData)
                .addTag("update_album")
                .build()

        val instance =WorkManager.getInstance()
        instance.beginWith(updateAlbumRequest)
                .then(albumImagesdownload)
                .enqueue()
        // Observers are bound to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        instance.getWorkInfoByIdLiveData(updateAlbumRequest.id)
                .observe(this, Observer {
                    AppUtils.logMessage("GalleryCurlActivityWorker",it.toString())
                    when(it!!.state){
                        WorkInfo.State.SUCCEEDED->{
                            // An "update_album" code of 4 sets the flag to false and shows the
                            // storage error. Any other code, including the default 0 when the key
                            // is missing, sets it to true.
                            insufficientStorage = it.outputData.getInt("update_album",0)!=4
                            if(!insufficientStorage){
                                showStorageError()
                            }
                        }
                        else->{}
                    }
                })

        instance.getWorkInfoByIdLiveData(albumImagesdownload.id)
                .observe(this, Observer {
                    AppUtils.logMessage("GalleryCurlActivityImagesDownloadWorker",it.toString())
                    when(it!!.state){
                        WorkInfo.State.SUCCEEDED->{
                            // A missing "update_image" key reads as 0 and falls to the else
                            // branch, which sets insufficientStorage to true. Codes 2, 3 and 5
                            // leave everything unchanged.
                            when(it.outputData.getInt("update_image",0)){
                                1->{
                                    AppUtils.logMessage("GalleryCurlActivityCheckImgas","CurlActivityCheckImgas")
                                    checkImages()
                                }
                                2->{
                                }
                                3->{
                                }
                                4->{
                                    insufficientStorage = false
                                    showStorageError()
                                }
                                5->{
                                }
                                else->{
                                insufficientStorage = true}
                            }
                        }
                        else->{}
                    }
                })
    }

    /**
     * Assumes the current layout contains all eight ids. A missing one makes the visibility call
     * throw.
     */
    fun visibleFabLayout() {
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.VISIBLE
    }

    /**
     * Bitmap provider.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {

        override fun getPageCount(): Int {
            return totalAlbumPaperSize
        }

        /**
         * Paints tmp stretched to fill a new width x height page. The brown rectangle is drawn
         * first as a background behind the drawable.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int,tmp:Bitmap): Bitmap {
            AppUtils.logMessage("GalleryCurlActivity: ","inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)
            val d: Drawable
            d = BitmapDrawable(resources,tmp)
            val margin = 0
            // With margin 0 the rectangle is the whole page, for example (0,0,800,600) for
            // 800x600, and the four adjustments below leave it unchanged.
            val r = Rect(margin, margin, width - margin, height - margin)
            val p = Paint()
            p.color = Color.rgb(151, 124, 83)
            c.drawRect(r, p)
            r.left += margin
            r.right -= margin
            r.top += margin
            r.bottom -= margin
            d.bounds = r
            d.draw(c)
            return b
        }

        /**
         * Like loadBitmap, but draws bitmap1 mirrored left to right.
         */
        private fun loadBitmap1(width: Int, height: Int, index: Int,bitmap1:Bitmap): Bitmap {
            AppUtils.logMessage("GalleryCurlActivity: ","inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)
            val d: Drawable
            // Mirror the page image horizontally
            val matrix = Matrix()
            // A scale of -1 on x flips the image horizontally. createBitmap with this matrix
            // returns a new bitmap, leaving bitmap1 as it was, and the filter flag true smooths
            // the result.
            matrix.preScale(-1f, 1f)
            val tmp = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.width, bitmap1.height, matrix, true)
            d = BitmapDrawable(resources, tmp)
            val margin = 0
            val r = Rect(margin, margin, width - margin, height - margin)
            val p = Paint()
            p.color = Color.rgb(151, 124, 83)
            c.drawRect(r, p)
            r.left += margin
            r.right -= margin
            r.top += margin
            r.bottom -= margin
            d.bounds = r
            d.draw(c)
            return b
        }

        override fun getCurlState(curlState: String?) {
            // A null state is stored as "0".
            mStateOfCurl = curlState ?: "0"
        }

        /**
         * Gets a page index k and the target size from the CurlView; a blank slot shows gray
         * rgb(180, 180, 180) unless the branch leaves the side untouched.
         */
        override fun updatePage(page: CurlPage, width: Int, height: Int, k: Int) {

            // Runs before any lookup, so the index is recorded even if a later step throws.
            currentIndexValue = k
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
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), CurlPage.SIDE_FRONT)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if step 1 K::$k")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    // The fallback goes through the same loader as the normal path, so the side
                    // still gets a bitmap of the requested size handling.
                    page.setBitmap(loadBitmap(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
                }

                // Side 2 is filled from the first entry whatever entry k holds.
                try {
                    val dataValue = albumImagesMap[key[0]]
                    val imagePath = dataValue?.get(0)!!
                    page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(imagePath)), CurlPage.SIDE_BACK)
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }

            } else if (k == 0) {
                // First page: side 1 is entry 0's second image, or gray when that slot is empty.
                // For example, entry 0 ["", "c"] and entry 1 ["d", "e"] give side 1 "c" and side 2
                // "d".
                try {
                    val dataValue = albumImagesMap[key[k]]
                    if (dataValue!![1] == "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![1]}")
                        val imagePath = value?.get(1)!!
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
                }

                try {
                    val nextIndex = k + 1
                    // Side 2 takes entry 1's first image only when both of entry 1's slots are
                    // filled; otherwise it is gray.
                    if (albumImagesMap[key[nextIndex]]!![0] != "" && albumImagesMap[key[nextIndex]]!![1] != "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 3 K::$k")
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList!![0])), CurlPage.SIDE_BACK)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }

            } else if (k == 1) {
                try {
                    // Same side-1 rule as page 0: only the second slot of entry k is checked.
                    val dataValue = albumImagesMap[key[k]]
                    if (dataValue!![1] == "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![0]}")
                        val imagePath = value?.get(1)!!
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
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
                            page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[1])), CurlPage.SIDE_BACK)
                        }
                    } else {
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[0])), CurlPage.SIDE_BACK)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }

            } else {
                try {
                    val dataValue = albumImagesMap[key[k]]
                    // Other pages need both slots of entry k filled before showing its second
                    // image, unlike pages 0 and 1, which check only the second slot.
                    if (dataValue!![0] != "" && albumImagesMap[key[k]]!![1] != "") {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 2 K::$k : ${value!![0]}")
                        val imagePath = value[1]
                        page.setBitmap(loadBitmap(width, height, k, getBitmapFromIndex1(imagePath)), CurlPage.SIDE_FRONT)

                    } else {
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_FRONT)
                }

                try {
                    val nextIndex = k + 1
                    // Same next-entry rule as page 1, including leaving side 2 untouched when both
                    // slots are empty.
                    if (albumImagesMap[key[nextIndex]]!![0] == "") {
                        if (albumImagesMap[key[nextIndex]]!![1] != "") {
                            val nextImageList = albumImagesMap[key[nextIndex]]
                            AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                            page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[1])), CurlPage.SIDE_BACK)
                        }
                    } else {
                        val nextImageList = albumImagesMap[key[nextIndex]]
                        AppUtils.logMessage("GalleryCurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        page.setBitmap(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList[0])), CurlPage.SIDE_BACK)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, k, getSampleEmptyBitmap()), CurlPage.SIDE_BACK)
                }

            }
        }
}

    override fun onFailure(code: Int, message: Any) {
    }

    override fun onNetworkFailure(code: Int) {
    }
    private var pageNumber = 1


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
