
/*
 * Displays one stored album as a page-curl book with a floating button menu, background music, a
 * thumbnail slider and guided tips. onCreate reads the album row from the database, chooses a
 * layout from its orientation and sizes the curl view from its "WxH" size. onStart then calls
 * onStartContent, which asks the server for album changes, enqueues the update workers, or goes
 * straight to checkImages. checkImages either sends the user to DownloadImagesActivity or fills
 * imageNamesArrayList, decodes each file into bitmapHashMap and calls fillPage, which hands a
 * PageProvider to the CurlView. PageProvider turns curl page indices into positions in
 * bitmapHashMap's insertion order, so that order must match imageNamesArrayList. Download
 * callbacks feed setPercent, which updates the progress overlay and, at 100%, reveals the menu,
 * starts the music and releases the wake lock.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.widget.Toast
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import android.graphics.Color
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Handler
import android.os.SystemClock
import android.text.TextPaint
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import java.io.FileNotFoundException
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase.GuideDismissListener
import java.util.ArrayList
import android.graphics.drawable.Drawable
import android.os.StrictMode
import android.util.DisplayMetrics
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import android.app.Activity
import android.os.Bundle
import android.widget.ProgressBar
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedHashMap
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import android.database.DatabaseUtils
import androidx.core.app.ShareCompat
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils as BitmapDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

// Shows an album as a page-curl view.
@Suppress("DEPRECATION")
class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener {

    /**
     * Set to the activity itself in onCreate. The prefs calls that use mContext!! therefore need
     * onCreate to have run first.
     */
    private var mContext: Context? = null
    /**
     * Bound to R.id.curl_view in onCreate right after setContentView. onPause and onResume use it,
     * so it must be assigned before the first pause.
     */
    lateinit var curl: CurlView
    private var eventId: Int? = null
    private var albumId: Int? = null
    /**
     * 1 for "Landscape", 2 for "Portrait", 3 for "Square". Any other orientation string leaves 0,
     * which onCreate sends to the square layout and every other check treats as not landscape.
     */
    private var albumOrientation: Int = 0
    private var orientation: String? = null
    /**
     * Numerator of the progress percentage: the row count from getOriginalAlbumImages, raised from
     * 0 to 1 before dividing.
     */
    private var totalDownloadedImages: Int? = null
    /**
     * Denominator of the progress percentage, taken from the row count of getAlbumImageIds in both
     * setPercent variants.
     */
    private var totalUndownloadedImages: Int? = 1
    /**
     * One-shot guard. getModelList and getModelList1 clear it before building pages, so later
     * calls skip the build.
     */
    private var isShowAlbum:Boolean=true
    /**
     * Playback position in milliseconds, saved by onPause and passed to seekTo in onResume.
     */
    private var length: Int = 0
    private var clickedPosition = 0
    private var mPlayer: MediaPlayer? = null
    /**
     * Set true only when onPause pauses a playing player. onResume changes playback only while it
     * is true.
     */
    private var musicPlay = false
    /**
     * Music toggle state shared by the fab5 click, onPause, onResume and the completion listeners.
     * 0 means playing with the note icon; 2 means paused or finished with the stop icon.
     */
    private var i = 0
    private var filePath: String? = null
    private var photoUrl: String? = null
    private var albumName: String? = null
    private var viewPager: ViewPager? = null
    private var mToolbar: Toolbar? = null
    /**
     * Last index CurlView passed to updatePage. onPause stores it under "currentIndex" and
     * onResume restores it.
     */
    private var currentIndexValue = 0
    private var afd: AssetFileDescriptor? = null
    private var columnCount = 1
    private var filePath1: String? = null
    private var eventsUrl: String? = null
    private var eventsType: Int = 0
    private var eventsPasscode: Int = 0
    private var music: String? = null
    private var albumType: Int? = null
    private var guideView: Boolean = false
    private var guideView1: Int = 0
    private var downloadedBitmap:Bitmap? = null
    private var indexvalue: Int? = 0
    /**
     * Starting position that fillPage converts to a curl index. onCreate sets it to 1, which maps
     * to page 0.
     */
    private var Clickedpositon: Int = 0
    /**
     * Image file names in display order. setImagesInImageArrayList moves the first name to the
     * end, and page, slider and prefs lookups all index into this list.
     */
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * Copy of the list size taken by setImagesInImageArrayList. Moving the first name to the end
     * does not change it.
     */
    var imageNamesArrayListSize: Int = 0
    /**
     * Decoded pages keyed by file name. Lookups by position go through the keys in insertion
     * order, so the map must be filled in imageNamesArrayList order. Putting an existing key
     * replaces the bitmap without moving it.
     */
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()

    private var folderPath: String? = null
    private var imageArrayList = ArrayList<String>()
    private var dbHelper: DatabaseHelper? = null
    private var image: File? = null
    private var image1: File? = null
    private var k = 0
    private var lastUpdatedAt: Int? = null
    private var bitmapImage: Bitmap? = null
    private var bitmapImage1: Bitmap? = null
    /**
     * "0" or "1", as reported by CurlView through getCurlState. updatePage uses it to choose which
     * pair of names to store for the visible spread.
     */
    private var mStateOfCurl: String = "0"
    /**
     * Slider entries: the first two and last two images stand alone, and every pair in between is
     * merged side by side.
     */
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var resized: Bitmap? = null
    private var eventsRandomId: String? = null
    lateinit var size: String
    /**
     * Menu state. The close animations check it when they end, so the buttons are not hidden if
     * the menu was reopened mid-animation.
     */
    internal var isFABOpen: Boolean = false
    /**
     * Whether the slider is showing. Toggled by fab1 and by closing the menu.
     */
    private var isUp: Boolean = false
    private var imageNames: Cursor? = null
    private var projectFolder: File? = null
    private var result: Bitmap? = null
    private var mergedImages: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * Set by onBackPressed so that onPause saves page 0 instead of the current page.
     */
    private var onBackPressedValue: Boolean = false
    /**
     * Set by fillPage. Once true, showStorageError offers a dialog whose cancel keeps the album
     * open instead of closing the activity.
     */
    private var isAlbumVisible: Boolean = false
    /**
     * Sent as the "storage" input of the image URL worker. The worker observers set it false when
     * either worker reports 4, and back to true on some other results.
     */
    private var insufficientStorage: Boolean = true
    /**
     * Screen-dim wake lock taken by checkImages while originals remain to be downloaded. Released
     * by setPercent at 100% or by onDestroy.
     */
    private var mWakeLock: PowerManager.WakeLock? = null




    /**
     * Decides between sending the user to DownloadImagesActivity and building the book from files
     * on disk. When getAlbumImagesCursor returns rows and the network is up, the download screen
     * starts with request code 1, whose result onActivityResult handles; offline it falls to
     * checkInternetInitially. With no rows it loads the names, may take a wake lock, decodes and
     * shows the pages, and hides the progress overlay when a second query is still empty.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        AppUtils.logMessage("checkImages", "checkImages")
        val cursor = dbHelper?.getAlbumImagesCursor(albumId!!)
        if (cursor?.count!! > 0) {
            AppUtils.logMessage("album_un_downloaded_original_photos",cursor!!.count.toString())
            cursor.close()
            if(ConnectivityChecker.isNetworkAvailable(this)) {
             var intent = Intent(this, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 2)
                intent.putExtra("albumId", albumId!!)
              intent.putExtra("frag", "viewAlbum")
                // Request code 1 is the only one onActivityResult treats as success. Any other
                // result closes this activity.
                startActivityForResult(intent,1)
            }
           else {
              checkInternetInitially()
           }
       }
        else {
          cursor?.close()
          setImagesInImageArrayList()
            // hasNoAlbumImages returning false means originals are still expected, so the screen
            // is kept on while they download.
            if(!dbHelper!!.hasNoAlbumImages(albumId!!))
            {
                AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
               // The isHeld check stops a repeated call from creating another lock while one is
               // already held.
               if(ConnectivityChecker.isNetworkAvailable(this) && mWakeLock?.isHeld != true) {
                    val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                    mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                    mWakeLock?.acquire()
                }
            }
            // Decodes every page and calls fillPage. It does nothing on later calls because
            // isShowAlbum is already false.
            getModelList()
            val cursor1 = dbHelper!!.getAlbumImagesCursor(albumId!!)
          // No rows left means nothing is downloading, so the overlay is dismissed here. Hiding it
          // also starts the music.
          if(cursor1!=null&& cursor1.count==0) {
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
            }
            cursor1?.close()
            AppUtils.logMessage("Step", "3ii")
            AppUtils.logMessage("Step", "8")
        }
    }

    /**
     * Offline dialog for the main content path. It cannot be dismissed by an outside touch, so
     * only Retry closes it. Retry re-runs onStartContent when the network is back, and otherwise
     * opens a fresh dialog through a recursive call.
     */
    private fun checkInternet()
    {
        var alertDialog= AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if(ConnectivityChecker.isNetworkAvailable(this@CurlActivity1))
                {
                    alertDialog.dismiss()
                    onStartContent()
                }
                else
                {
                    checkInternet()
                }
            }
        })
        alertDialog.show()
    }

    /**
     * Offline dialog for checkImages. It appears only when hasNoOriginalImages is false; when that
     * is true nothing is shown and the call only logs. Retry goes back to checkImages once the
     * network is back, or shows the dialog again.
     */
    private fun checkInternetInitially()
    {
        if(!dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            var alertDialog=AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if(ConnectivityChecker.isNetworkAvailable(this@CurlActivity1))
                    {
                        alertDialog.dismiss()
                        checkImages()
                    }
                    else
                    {
                        checkInternetInitially()
                    }
                }
            })
            alertDialog.show()
            AppUtils.logMessage("checkInternetInitially1 :",dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        }
        else
        {
            AppUtils.logMessage("checkInternetInitially :",dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        }
    }

    /**
     * Does no check of its own and goes straight to checkImages.
     */
    private fun checkPermission() {

              checkImages()
        }

    /**
     * Closes the portrait and square menu. It swaps back to the large logo, hides the slider, runs
     * each button layout back to its resting offset and rotates the main button by -180 degrees.
     * The layouts are set GONE only when the fabLayout6 animation ends and isFABOpen is still
     * false, so reopening mid-animation keeps them visible. At the end the main button is snapped
     * to -180 degrees.
     */
    private fun closeFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        val viewPager = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        slideDown(viewPager)
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180f);
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE;
                    }
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != -180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = -180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
    }

    /**
     * Landscape counterpart of closeFABMenu. Only five layouts slide back along X, the slider is
     * not touched here, and the end listener snaps the main button to 180 degrees.
     */
    private fun closeFABMenuIfLandscape() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180f);
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE;
                    }
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }

                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })
    }



    /**
     * Decodes one page from disk for the slider. The name comes from imageNamesArrayList[index],
     * the folder is chosen by hasNoOriginalImages, and a missing file clears its flag in the
     * database. It writes photoUrl, folderPath, image and bitmapImage as side effects, so those
     * fields hold the last page decoded.
     */
    private fun  convertFileToBitmap(index: Int): Bitmap {
        photoUrl = imageNamesArrayList.get(index)
        val bitmapOptions = BitmapFactory.Options()
        // inSampleSize 2 halves each dimension: a 2000x1500 file decodes to 1000x750, a quarter of
        // the pixels.
        bitmapOptions.inSampleSize = 2

        // When hasNoOriginalImages is true, the full images under .pellevia/ are read; otherwise
        // the thumbnails under .pellevia/thumb/ are read.
        if(dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            AppUtils.logMessage("CurlActivity : ", "inside convertFileToBitmap true")
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath!!.toString(), photoUrl)
            // A missing original clears its flag through markOriginal(0, ...) so the database no
            // longer counts it as present. The decode below then skips this file.
            if(!image!!.exists())
            {dbHelper?.markOriginal(0,photoUrl!!)}
        }
        else
        {
            AppUtils.logMessage("CurlActivity : ", "inside convertFileToBitmap false")
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
            image = File(folderPath!!.toString(), photoUrl)
            if(!image!!.exists())
            {dbHelper?.updateThumbFlagByUrl(0,photoUrl!!)}
        }
        // use closes the stream after decoding. When the file is missing, bitmapImage becomes
        // null.
        bitmapImage = if (image!!.exists()) java.io.FileInputStream(image!!).use { BitmapFactory.decodeStream(it, null, bitmapOptions) } else null
        return bitmapImage!!
    }

    /**
     * Places two pages side by side on a new canvas. The width is the sum of both widths and the
     * height is taken from the second image: 800x600 plus 700x600 gives 1500x600, with the second
     * image drawn from x = 800. Each call allocates a new bitmap and also leaves it in the result
     * field.
     */
    private fun createSingleImageFromMultipleImages(firstImage: Bitmap, secondImage: Bitmap): Bitmap {
        AppUtils.logMessage("Width","${firstImage.width} ${secondImage.width} ${firstImage.height} ${secondImage.height}")
        result = Bitmap.createBitmap(firstImage.width + secondImage.width, secondImage.height, secondImage.config!!)
        canvas = Canvas(result!!)
        canvas!!.drawBitmap(firstImage, 0f, 0f, null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(), 0f, null)
        return result!!
    }
    private var pageMode: Int = 1
    private var currentIndex: Int = 0

    /**
     * Switches layout with the shape of the curl surface. Wider than tall gives viewMode 2 with no
     * margins; otherwise viewMode 1 with a 0.1 margin on every side.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(width: Int, height: Int) {
            if (width > height) {
                curl.viewMode = 2
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.viewMode = 1
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    /**
     * Attaches the decoded pages to the curl view. It first rebuilds the slider list, which
     * decodes images again through convertFileToBitmap. It then makes the window fullscreen,
     * installs a PageProvider and the size observer, and finally turns Clickedpositon into a curl
     * index.
     */
    fun fillPage() {
        isAlbumVisible = true
        getMergedImageNameArrayList()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        curl.pageProvider = PageProvider()
        curl.sizeChangedObserver = SizeChangedObserver()
        /*For setting default value as previous opened page*/
        val size = Clickedpositon
        // Position mapping: 1 gives index 0, 2 gives 1, an even value n gives n/2 (4 gives 2), and
        // an odd value n gives (n-1)/2+1 (5 gives 3).
        if (size == 1)
            curl.currentIndex = 0
        else if (size == 2)
            curl.currentIndex = 1
        else
        {
            if (size %2 == 0) {
                curl.currentIndex = size / 2
            } else if (size %2 !=0) {
            val size1 = size - 1
            curl.currentIndex = size1 / 2 + 1
            }else
            curl.currentIndex = 0
        }
        curl.setBackgroundColor(Color.TRANSPARENT)
    }


    /**
     * Builds the slider list. For eight names, indices 0 and 1 are added alone; the loop merges 2
     * with 3 and 4 with 5 and stops at 6, which is not below 8-2; then 6 and 7 are added alone,
     * giving six entries. The list is cleared first so repeated calls do not append.
     */
    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        mergedBitmapImageNameArrayList.clear()
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(0))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(1))

        // Inner pages are merged pairwise into one spread bitmap
        var index = 2
        // The upper bound keeps the last two indices out of the merge, so they are appended singly
        // below.
        while (index >= 2 && index < imageNamesArrayListSize - 2) {
            AppUtils.logMessage("CurlActivity :", "$index : ${index + 1}")
            mergedImages = createSingleImageFromMultipleImages(convertFileToBitmap(index), convertFileToBitmap(index + 1))

            mergedBitmapImageNameArrayList.add(mergedImages!!)
            index += 2
        }

        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize -2))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize -1))

        return mergedBitmapImageNameArrayList
    }

    /**
     * Decodes every named image into bitmapHashMap and then shows the book. For each name it takes
     * the full-size file if it exists, otherwise the copy in the thumb subfolder. It decodes
     * without sampling and stores a copy under the name, iterating in list order so map order
     * matches page order. An OutOfMemoryError is logged and ends the pass before fillPage, so the
     * curl view gets no provider from it.
     */
    private fun getModelList(){
        try{
            if (isShowAlbum) {
                isShowAlbum = false
                imageArrayList.clear()
                val sizeInt = imageNamesArrayList.size
                for (j in 0 until sizeInt) {
                    AppUtils.logMessage("CurlActivty:", "inside getModelList: ${imageNamesArrayList[j]}")

                    val s = imageNamesArrayList[j]

                    // main_folder_name is resolved under the app's external files directory. The
                    // thumb path is tried only when the full-size file is absent.
                    val fileExist = if (File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + s).exists()) {
                        File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/" + s)
                    } else {
                        File(getExternalFilesDir(null)?.toString(), this.getString(R.string.main_folder_name) + "/thumb" + "/" + s)
                    }



                    val imageBitmap = BitmapFactory.decodeFile(fileExist.absolutePath)
                    bitmapHashMap[s] = Bitmap.createBitmap(imageBitmap)

                }
                AppUtils.logMessage("Step", "4")
                fillPage()
                AppUtils.logMessage("Step", "7")
            }
        }
        catch (e: OutOfMemoryError) {
            AppUtils.logMessage("CurlActivity : ", "error : ${e.message}")
        }
        catch (e : NullPointerException){
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
            getModelList()
        }
    }

    /**
     * Same one-shot guard as getModelList, but the decoding and the fillPage call are done by
     * method1, which samples each image to half size and stretches it to the screen.
     */
    @Throws(FileNotFoundException::class)
    private fun getModelList1(){
        try{
            if (isShowAlbum) {
                isShowAlbum = false
                imageArrayList.clear()
                method1()
                AppUtils.logMessage("Step", "4")
                AppUtils.logMessage("Step", "7")
            }
        }
        catch (e: OutOfMemoryError) {
            AppUtils.logMessage("CurlActivity : ", "error : ${e.message}")
        }
        catch (e : NullPointerException){
            AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
        }
    }

    /**
     * Guide steps shown the first time the menu opens after the first-stage guide. Landscape gets
     * four steps with no dismiss direction. Portrait and square get six, including the two
     * page-turn buttons, all dismissing to the left.
     */
    private fun getSequence(): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        return if (albumOrientation == 1)
        {// landscape
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSliderLandscapeView(),
                        zoomImageViewLandscapeView(),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
        else
        {// portrait
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                        zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
    }

    /**
     * Short first-stage guide for landscape: only the two page-turn buttons, dismissing to the
     * right.
     */
    private fun getSequence1(): GuideSequence {
        return GuideSequence().apply {
            setGuideViews(listOf<GuideView>(
                    moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                    moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT)))
        }
    }

    /**
     * Full guide started from the fab6 help button. Value 1 puts the page-turn steps first and
     * dismisses them to the right. Any other value yields the same six steps as the portrait
     * branch of getSequence.
     */
    private fun getSequence2(sequence: Int): GuideSequence {
        AppUtils.logMessage("Success", "Ok1")
        return if (sequence == 1)
        {// landscape
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.RIGHT),
                        showImageViewSliderLandscapeView(),
                        zoomImageViewLandscapeView(),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
        else
        {// portrait
            GuideSequence().apply {
                setGuideViews(listOf<GuideView>(
                        showImageViewSlider(BubbleShowCase.GuideDismissListener.LEFT),
                        zoomImageView(BubbleShowCase.GuideDismissListener.LEFT),
                        moveLeftAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        moveRightAlbumViewPage(BubbleShowCase.GuideDismissListener.LEFT),
                        listenMusicLandcapeView(),
                        shareEventLandscapeView()))
            }
        }
    }

    /**
     * Queues one download per image URL still missing for the album. Each URL gets a DownloadTask2
     * wrapping a DownloadTask, both given this activity, and runs through the DownloadManager
     * singleton. With nothing to download the overlay is hidden; offline, the retry dialog is
     * shown instead.
     */
    private fun getUndownloadedUrls() {
        val cursor: Cursor? = dbHelper!!.getUndownloadedImageUrls(albumId!!,)
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            if (cursor != null && cursor.count > 0) {
                // The label is reset to 0% before queuing. The progress callbacks replace it with
                // the computed percentage.
                findViewById<TextView>(R.id.progress_textView).text = "0%"
                cursor.moveToFirst()
                AppUtils.logMessage("DownloadImages in CL: ", "${cursor.getString(0)}")
                do {
                    AppUtils.logMessage("CurlActivity: inside do while", "${cursor.getString(0)}")
                    val downloadTask = DownloadTask(this)
                    val downloadRequest = DownloadTask2(cursor.getString(0), 3,this,
                            downloadTask)
                    DownloadManager.getInstance()?.execute(downloadRequest)
                } while (cursor.moveToNext())
            }
            else {
                AppUtils.logMessage("DownloadImages :", "inside if else")
                if (albumOrientation == 1){
                    setInvisibleProgressBarIfLandscape()
                }
                else{
                    setInvisibleProgressBar()
                }
            }
        }
        else{
            noInternetConnection()
        }
    }

    /**
     * Guide step that points at the music button fab5, with the given dismiss direction.
     */
    private fun listenMusic(align: BubbleShowCase.GuideDismissListener) : GuideView
    {
        return GuideView(this).apply {
            title = getString(R.string.listen_music_title)
            description = getString(R.string.listen_music_description)
            direction = align
            circleColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_color)
            icon = ContextCompat.getDrawable(this@CurlActivity1,
                    R.drawable.ic_music_note_black_24dp)!!
            secondaryIcon = ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!
            textColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_text_color)
            targetView = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5)
            listener = object : GuideListener {}
        }
    }

    /**
     * The same music step without a dismiss direction, used by the sequences built above.
     */
    private fun listenMusicLandcapeView() : GuideView
    {
        return GuideView(this).apply {
            title = getString(R.string.listen_music_title)
            description = getString(R.string.listen_music_description)
            circleColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_color)
            icon = ContextCompat.getDrawable(this@CurlActivity1,
                    R.drawable.ic_music_note_black_24dp)!!
            secondaryIcon = ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!
            textColor = ContextCompat.getColor(this@CurlActivity1,
                    R.color.curl_guideView_text_color)
            targetView = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5)
            listener = object : GuideListener {}
        }
    }


    /**
     * Turns the page by replaying a finger drag on the curl view from its left edge to its right
     * edge, along its bottom. fab4 is unclickable until the drag ends, so two drags cannot
     * overlap. With left 0 and right 1080, MOVE events go out at x = 0, 10, ..., 1070, at least 2
     * ms apart, and the UP at 1080 ends the drag.
     */
    private fun loadNextPageWithFlipAnimationLeftToRight(){

        val curlViewCurrentIndexCl: ImageButton = findViewById<FloatingActionButton>(R.id.fab4)
        curlViewCurrentIndexCl.isClickable = false
        // A one-element array, so each pass of the Runnable advances the same x value.
        val startX = IntArray(1)
        startX[0] = curl.left
        val touchY = curl.bottom
        val stopX = curl.right

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        AppUtils.logMessage("FAB4 current index", "$startX $touchY $stopX")
        val events = arrayOf<MotionEvent>(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, startX[0].toFloat(), touchY.toFloat(), 0))

        curl.dispatchTouchEvent(events[0])

        //Here we Moving the finger
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, startX[0].toFloat(), touchY.toFloat(), 0)
                curl.dispatchTouchEvent(event)
                startX[0] += 10

                // Reposts while short of the right edge. The first position at or past the edge
                // gets the UP event instead.
                if (startX[0] < stopX) {
                    handler.postDelayed(this, 2L)
                } else {
                    // Here we finger at the end like end up of right screen or here end of page or stopx
                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, startX[0].toFloat(), touchY.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)
                    val curlViewCurrentIndexCl: ImageButton = findViewById<FloatingActionButton>(R.id.fab4)
                    curlViewCurrentIndexCl.isClickable = true
                }
            }
        }, 1)
    }

    /**
     * Mirror of the left-to-right drag. It starts at the right edge along the top, steps 10 pixels
     * left every 2 ms until it reaches the left edge, and keeps fab3 unclickable meanwhile.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        val curlViewPreviousIndex: ImageButton = findViewById<FloatingActionButton>(R.id.fab3)
        curlViewPreviousIndex.isClickable = false
        val startX = IntArray(1)
        startX[0] = curl.right
        val touchY = curl.top
        val stopX = curl.left

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        //Here we Put the finger at the end of the screen or page
        val events = arrayOf<MotionEvent>(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, startX[0].toFloat(), touchY.toFloat(), 0))
        AppUtils.logMessage("FAB3 current index", "$startX $touchY $stopX")
        curl.dispatchTouchEvent(events[0])
        //Here we Moving the finger
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, startX[0].toFloat(), touchY.toFloat(), 0)
                curl.dispatchTouchEvent(event)
                startX[0] -= 10
                if (startX[0] > stopX) {
                    handler.postDelayed(this, 2)
                    AppUtils.logMessage("inside if", "inside")
                } else {
                    // Here we finger at the end like end up of right screen or here end of page or stopx
                    AppUtils.logMessage("inside else", "else")
                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, startX[0].toFloat(), touchY.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)
                    val curlViewPreviousIndex: ImageButton = findViewById<FloatingActionButton>(R.id.fab3)
                    curlViewPreviousIndex.isClickable = true
                }
                AppUtils.logMessage("delay mills", "delay")
            }
        }, 1)
    }

    /**
     * Recreates the activity, then shows a success toast. recreate runs onStart again, which
     * repeats the content checks.
     */
    private fun reloadView(){
        recreate()
        Toast.makeText(this, "Shared successfully", Toast.LENGTH_LONG).show()
    }

    /**
     * Page source for CurlView. getPageCount gives imageNamesArrayListSize/2 + 1, so eight images
     * make five pages. updatePage records the two names of the visible spread in prefs and paints
     * the front and back sides from bitmapHashMap by position.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {

        /**
         * Renders one page side: a width x height ARGB_8888 bitmap filled with rgb(151,124,83),
         * then the image stretched over the whole area. With margin and border both 0, the fill
         * shows only through transparent pixels of the image.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int, mBitmap: Bitmap): Bitmap {
            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            b.eraseColor(Color.WHITE)

            val c = Canvas(b)


            val d = BitmapDrawable(resources, mBitmap)

            val margin = 0
            val border = 0
            var r = Rect(margin, margin, width - margin, height - margin)

            val paint = Paint()
            paint.setColor(Color.rgb(151,124,83))
            c.drawRect(r,paint)

            r.left += border
            r.right -= border
            r.top += border
            r.bottom -= border
            d.bounds = r
            d.draw(c)
            return b
        }

        /**
         * Same rendering as loadBitmap, but the image is first mirrored left to right with a -1
         * x-scale. Every call in updatePage uses it for CurlPage.SIDE_BACK.
         */
        private fun loadBitmap1(width: Int, height: Int, index: Int, mBitmap: Bitmap): Bitmap {
            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            b.eraseColor(Color.WHITE)

            val c = Canvas(b)


            val matrix = Matrix()
            matrix.preScale(-1.0f, 1.0f)

            val mirroredBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                mBitmap.width, mBitmap.height, matrix, true)

            val d = BitmapDrawable(resources, mirroredBitmap)

            val margin = 0
            val border = 0
            var r = Rect(margin, margin, width - margin, height - margin)

            val paint = Paint()
            paint.setColor(Color.rgb(151,124,83))
            c.drawRect(r,paint)

            r.left += border
            r.right -= border
            r.top += border
            r.bottom -= border
            d.bounds = r
            d.draw(c)

            return b
        }



        /**
         * Stores the curl state reported by CurlView. null is treated as "0".
         */
        override fun getCurlState(left: String?) {
            mStateOfCurl=left?:"0"
        }

        override fun getPageCount(): Int {
            return imageNamesArrayListSize/2 +1
        }


        /**
         * For eight images (map positions 0 to 7, pages 0 to 4) it paints: page 0 front 0, back
         * grey; page 1 front 1, back 2; page 2 front 3, back 4; page 3 front 5, back 6; page 4
         * front grey, back 7. A lookup past the map end throws IndexOutOfBoundsException, which is
         * logged and leaves that side unset.
         */
        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {

            currentIndexValue = index

            // State "0" uses (index+1)*2-2 and (index+1)*2-1 for middle pages, so page 3 stores
            // names 6 and 7. Page imageNamesArrayListSize/2 stores the last two names.
            if (mStateOfCurl=="0") {
                if(index==0){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index+1]) }
                else if(index==imageNamesArrayListSize/2){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index*2-2])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index*2-1])
                }else{
                    try {
                        PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[(index+1)*2-2])
                        PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[(index+1)*2-1])
                }catch (e:IndexOutOfBoundsException){
                        AppUtils.logMessage("CurlActivity ERROR: ",e.message.toString())
            }

                }
            } else if (mStateOfCurl=="1") {
                // State "1" uses index*2-2 and index*2-1 for middle pages, one pair earlier than
                // state "0": page 2 stores names 2 and 3.
                if(index==0){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index+1]) }
                else if(index== imageNamesArrayListSize/2 ){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index*2-2])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index*2-1])
                }else{
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index*2-2])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index*2-1])
                   }
            }
            val myBitmap=BitmapFactory.decodeResource(resources,R.drawable.download)
            // Side 1 is the front of the page, side 2 the (mirrored) back.
            try {
                // Page 0 has only its front image. Its back is plain grey, rgb(180,180,180).
                if (index == 0) {
                    page.setBitmap(
                        loadBitmap(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index)
                        ), CurlPage.SIDE_FRONT
                    )
                    page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK)
                }
                else if (index != 0 && index == 1 && index!=imageNamesArrayList.size/2+1) {
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index)
                        ), CurlPage.SIDE_FRONT
                    )
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + 1)
                        ), CurlPage.SIDE_BACK
                    )

                }
                 else if (index != 0 && index != 1 && index % 2 != 0 && index!=imageNamesArrayList.size / 2) {
                    // Odd pages from 3 up read positions 2*index-1 and 2*index, so page 3 shows 5
                    // in front and 6 behind.
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index + index - 1)
                        ), CurlPage.SIDE_FRONT
                    )
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index)
                        ), CurlPage.SIDE_BACK
                    )
                }

                else if (index != 0 && index%2==0 && index != imageNamesArrayList.size / 2) {
                    // Even pages from 2 up use the same positions as odd ones, so page 2 shows 3
                    // in front and 4 behind. The order of the two calls does not matter, since
                    // each sets a different side.
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index)
                        ), CurlPage.SIDE_BACK
                    )
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index + index-1)
                        ), CurlPage.SIDE_FRONT
                    )
                }
                // This is a separate if, not part of the chain above. On the last page it runs
                // after any branch that matched, setting the back to position 2*index-1 and the
                // front to grey.
                if (index==imageNamesArrayList.size/2){
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index-1)
                        ), CurlPage.SIDE_BACK
                    )
                    page.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_FRONT)
                }
                indexvalue=index
            }catch (e:IndexOutOfBoundsException){
                AppUtils.logMessage("CurlActivity :",e.message.toString())
            }catch (e:Exception){
                AppUtils.logMessage("CurlActivity :",e.message.toString())
            }
        }
        }
    /**
     * Guide step targeting fab4, the button that replays a left-to-right drag.
     */
    private fun moveLeftAlbumViewPage(dismissListener: GuideDismissListener): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.move_left_album_view_page_title)
        guideView.description = getString(R.string.move_left_album_view_page_description)
        guideView.dismissListener = dismissListener
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab4: FloatingActionButton = findViewById(R.id.fab4)
        guideView.targetView = fab4
        guideView.showCaseListener = MoveLeftAlbumBubbleListener()

        return guideView
    }
    /**
     * Guide step targeting fab3, the button that replays a right-to-left drag.
     */
    private fun moveRightAlbumViewPage(dismissListener: GuideDismissListener): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.move_right_album_view_page_title)
        guideView.description = getString(R.string.move_right_album_view_page_description)
        guideView.dismissListener = dismissListener
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab3: FloatingActionButton = findViewById(R.id.fab3)
        guideView.targetView = fab3
        guideView.showCaseListener = MoveRightAlbumBubbleListener()
        return guideView
    }

    /**
     * Offline dialog for the download path, shown only while originals are still missing. Retry
     * calls getUndownloadedUrls whether or not the network is back. When still offline, that call
     * comes straight back here and shows a new dialog.
     */
    private fun noInternetConnection() {
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {
            val alertDialog =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .create()

            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    alertDialog.dismiss()
                    getUndownloadedUrls()
                } else {
                    getUndownloadedUrls()
                }
            }
            alertDialog.show()
        }
    }


    /**
     * With originals missing and a network, it computes the first percentage and queues the
     * downloads through setPercent. Offline, it shows the retry dialog. With nothing missing, it
     * hides the overlay for the current orientation.
     */
    private fun setCustomProgressBar() {
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {
            if (ConnectivityChecker.isNetworkAvailable(this)) {
                totalUndownloadedImages = dbHelper!!.getAlbumImageIds(albumId!!).count
                AppUtils.logMessage("notdownloaded", dbHelper!!.getNonOriginalImages().toString())
                setPercent()
            } else {
                checkInternet()
            }
        } else {
            AppUtils.logMessage("notdownloaded", "not ")
            if (albumOrientation == 1) setInvisibleProgressBarIfLandscape() else setInvisibleProgressBar()
        }

    }

    /**
     * Dismisses the download overlay for portrait and square albums, shows the logo and the menu
     * container, and starts the music.
     */
    private fun setInvisibleProgressBar() {

        val progressBarConstraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        progressBarConstraint.visibility = View.GONE
        val brandLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        brandLogoImageView.visibility = View.VISIBLE
        val fabLayout: LinearLayout = findViewById(R.id.fab_layout)
        fabLayout.visibility = View.VISIBLE
        playMusic()
    }

    /**
     * Landscape version. It also makes five of the button layouts visible, starts the music and,
     * on the first run, shows the short page-turn guide. The key
     * "guideView_completed_album_bottom" goes from 0 to 1 here; opening the menu later reads it
     * with getPref, and at 1 plays the longer guide and sets it to 2.
     */
    private fun setInvisibleProgressBarIfLandscape() {

        val progressBarConstraint: ConstraintLayout = findViewById(R.id.progressBar_constraint)
        progressBarConstraint.visibility = View.GONE
        val brandLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        brandLogoImageView.visibility = View.VISIBLE
        val fabLayout: LinearLayout = findViewById(R.id.fab_layout)
        fabLayout.visibility = View.VISIBLE
        val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayout4.visibility = View.VISIBLE
        val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayout3.visibility = View.VISIBLE
        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE
        playMusic()
        guideView1 = PrefsStore.getInt(this, "guideView_completed_album_bottom")
        if (guideView1 == 0) {
            run {
                if (albumOrientation == 1) {
                    getSequence1().start()
                }
            }
            PrefsStore.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * Guide step targeting the share button fab7.
     */
    private fun shareEventLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.title = getString(R.string.share_event_title)
        guideView.description = getString(R.string.share_event_description)
        guideView.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideView.icon = ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!
        guideView.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideView.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab7: FloatingActionButton = findViewById(R.id.fab7)
        guideView.targetView = fab7
        guideView.showCaseListener = ShareEventLandscapeViewBubbleListener()
        return guideView
    }

    /**
     * Opens the menu in portrait and square. It swaps to the small logo, shows all seven layouts,
     * rotates the main button by 180 degrees and snaps it there at the end. Layouts 1 to 4 slide
     * down by standard_70, standard_130, standard_250 and standard_190; layouts 5, 7 and 6 slide
     * sideways by standard, standard1 and standard2.
     */
    private fun showFABMenu() {
        val studioLogo: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogo.visibility = View.GONE
        val studioSmallLogo: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        studioSmallLogo.visibility = View.VISIBLE
        isFABOpen = true
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.visibility = View.VISIBLE
        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.visibility = View.VISIBLE
        val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayout3.visibility = View.VISIBLE
        val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayout4.visibility = View.VISIBLE
        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE


        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Make sure the button ends up rotated by 180 degrees.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })

        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout3).animate()
            .translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout4).animate()
            .translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard2))
    }

    /**
     * Opens the menu in landscape. Both logos are hidden, and five layouts slide along X by
     * growing offsets, standard_70 through standard_300.
     */
    private fun showFABMenuIfLandscape() {
        val studioLogo: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogo.visibility = View.GONE
        val studioSmallLogo: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        studioSmallLogo.visibility = View.GONE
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

        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Make sure the button ends up rotated by 180 degrees.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

            })

        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard_300))
    }

    /**
     * Guide step targeting the slider button fab1, with the given dismiss direction.
     */
    private fun showImageViewSlider(dismissListener: GuideDismissListener): GuideView {
        val guideview = GuideView(this)
        guideview.title = getString(R.string.show_image_view_slider_title)
        guideview.description = getString(R.string.show_image_view_slider_description)
        guideview.dismissListener = dismissListener
        guideview.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideview.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        guideview.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideview.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab1: FloatingActionButton = findViewById(R.id.fab1)
        guideview.targetView = fab1
        guideview.showCaseListener = ShowImageViewSliderBubbleListener()
        return guideview
    }

    /**
     * Slider step without a dismiss direction, used by the landscape sequences.
     */
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideview = GuideView(this)
        guideview.title = getString(R.string.show_image_view_slider_title)
        guideview.description = getString(R.string.show_image_view_slider_description)
        guideview.circleColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        guideview.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        guideview.iconBackground = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        guideview.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        val fab1: FloatingActionButton = findViewById(R.id.fab1)
        guideview.targetView = fab1
        guideview.showCaseListener = ShowImageViewSliderLandscapeViewBubbleListener()
        return guideview
    }

    /**
     * Builds a fresh adapter over mergedBitmapImageNameArrayList on every call and sets it on the
     * slider. The list runs horizontally for landscape albums and vertically otherwise. The
     * activity is passed as listener so the adapter's AlbumImageListener callbacks reach it.
     */
    private fun showRecyclerView() {
        val imageSliderAdapter = ImageSliderAdapter(
            this,
            mergedBitmapImageNameArrayList
        )
        if (albumOrientation == 1) {
            val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        } else {
            val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        imageSliderAdapter.setAlbumImageListener(this)
        val recyclerView: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
        recyclerView.adapter = imageSliderAdapter

    }
    var a = 1
    /**
     * Holds the last bitmap fetched by drawableFromUrl.
     */
    var y: Bitmap? = null

    /**
     * Storage failure dialog that cannot be cancelled. Retry re-runs onStartContent in both forms.
     * Once the album has been shown, cancel only dismisses the dialog; before that, cancel also
     * finishes the activity.
     */
    private fun showStorageError() {
        if (isAlbumVisible) {
            val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialogBuilder.setTitle(getString(R.string.unable_to_download_album))
            alertDialogBuilder.setMessage(getString(R.string.unable_to_download_updated_album_message))
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setPositiveButton(
                resources.getString(R.string.retry),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        this@CurlActivity1.onStartContent()
                    }
                })
            alertDialogBuilder.setNegativeButton(
                resources.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            alertDialogBuilder.show()
        } else {
            val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialogBuilder.setTitle(getString(R.string.unable_to_download_album))
            alertDialogBuilder.setMessage(getString(R.string.unable_to_download_album_message))
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setPositiveButton(
                resources.getString(R.string.retry),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        this@CurlActivity1.onStartContent()
                    }
                })
            alertDialogBuilder.setNegativeButton(
                resources.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        this@CurlActivity1.closeActivity()
                    }
                })
            alertDialogBuilder.show()
        }

    }

    /**
     * Hides the slider at once by making it INVISIBLE. There is no animation.
     */
    private fun slideDown(recyclerView: RecyclerView) {
        recyclerView.visibility = View.INVISIBLE

    }

    /**
     * Rebuilds the slider adapter before showing it, so the slider reflects the current
     * mergedBitmapImageNameArrayList.
     */
    private fun slideUp(recyclerView: RecyclerView) {
        AppUtils.logMessage("slideUp", "slideUp  if")
        showRecyclerView()
        recyclerView.visibility = View.VISIBLE
    }


    /**
     * Guide step for the zoom button fab2, built through setter methods. It takes a dismiss
     * direction and uses ZoomImageViewListener.
     */
    private fun zoomImageView(guideDismissListener: GuideDismissListener): GuideView {
        val builder = GuideView(this)
        val title = getString(R.string.zoom_image_view_title)
        builder.setTitle(title)
        val description = getString(R.string.zoom_image_view_description)
        builder.setDescription(description)
        builder.setDismissListener(guideDismissListener)
        val guideView_color = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.setBackgroundColor(guideView_color)
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.setIcon(drawableIcon)
        val drawableIcon1: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.setFailureIcon(drawableIcon1)
        val colorValue = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.setTextColor(colorValue)
        val view = findViewById<FloatingActionButton>(R.id.fab2)
        builder.setTarget(view)
        builder.setListener(ZoomImageViewListener())
        return builder
    }

    /**
     * Zoom step without a dismiss direction, using ZoomImageViewLandscapeListener, for the
     * landscape sequences.
     */
    private fun zoomImageViewLandscapeView(): GuideView {
        val builder = GuideView(this)
        val title = getString(R.string.zoom_image_view_title)
        builder.setTitle(title)
        val description = getString(R.string.zoom_image_view_description)
        builder.setDescription(description)
        val guideView_color = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.setBackgroundColor(guideView_color)
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.setIcon(drawableIcon)
        val drawableIcon1: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.setFailureIcon(drawableIcon1)
        val colorValue = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.setTextColor(colorValue)
        val view = findViewById<FloatingActionButton>(R.id.fab2)
        builder.setTarget(view)
        builder.setListener(ZoomImageViewLandscapeListener())
        return builder
    }

    // Simulates a right-to-left drag across the curl view to turn the pages.
    fun autoPlayPage() {
        // One DOWN is sent, then imageNamesArrayList.size/2 Runnables are posted together. All of
        // them share the captured x, so with eight images, four Runnables each move it 10 pixels
        // per round, about 40 per round in total. Each sends its own UP once it sees x at or left
        // of curl.left.
        var x = curl.right
        val y = curl.top
        val initial = curl.left

        var downTime = SystemClock.uptimeMillis()
        var eventTime = SystemClock.uptimeMillis()
        val downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)

        curl.dispatchTouchEvent(downEvent)

        var dragCount = imageNamesArrayList.size
        val current1 = dragCount / 2

        var i = 0
        while (i < current1) {
            AppUtils.logMessage("FAB3 current index", i.toString() + " ")
            val h = Handler()
            h.postDelayed(object : Runnable {
                public override fun run() {

                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x.toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)

                    x -= 10

                    if (x > initial) {
                        h.postDelayed(this, 2)
                    } else {

                        val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
                        curl.dispatchTouchEvent(upEvent)
                    }
                }
            }, 1)
            i++
        }
        AppUtils.logMessage("FAB3 current index", x.toString() + " " + y + " " + initial)
    }

    /**
     * Sets the curl view's ConstraintLayout dimensionRatio from the album size. An album of
     * 1200x800 gives "1200:800" on a screen wider than tall and "800:1200" otherwise, so the page
     * shape follows the device orientation.
     */
    fun calculateRatio(m: Int, n: Int) {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels

        if (width > height) {
            val param = findViewById<View>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$m:$n"
        } else {
            val param = findViewById<View>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$n:$m"

        }
    }

    /**
     * Asks the "albums/update" endpoint for changes since lastUpdatedValue, with request code 1.
     * The reply arrives in onSuccess, onFailure or onNetworkFailure on this activity.
     */
    fun callApiForGetAlbumImages(
        lastUpdatedValue: Int,
        hasProgress: Boolean,
    ) {
        val params = HashMap<String, String>()
        params[RequestKeys.instance.albumId] = albumId.toString()
        params[RequestKeys.instance.lastUpdatedAtKey] = lastUpdatedValue.toString()
        val apiRequestManager =
            ApiRequestManager(this)
        apiRequestManager.request(
            "albums/update",
            params,
            EventAlbumImagesResult::class.java,
            this,
            1,
            "",
            hasProgress
        )
    }

    /**
     * With images already stored, it starts the update worker chain. With none, it closes the
     * activity and shows a toast.
     */
    fun checkForExistingAlbumImages(lastUpdatedValue: Int) {
        if (dbHelper!!.hasAlbumImages(albumId!!)) {
            startAlbumUpdateWorker(lastUpdatedValue)
        } else {
            finish()
            ToastMessages.presenter.showAlertToast(
                this,
                resources.getString(R.string.no_images_available_in_album)
            )
        }

    }

    fun closeActivity() {
        finish()
    }

    /**
     * Download-complete callback. It re-runs checkImages; once pages have been built, isShowAlbum
     * is false, so the getModelList call inside does no further decoding.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    /**
     * Downloads an image into y on the calling thread. The StrictMode thread policy is set to
     * permitAll first, so the blocking connection is allowed even on the main thread.
     */
    fun drawableFromUrl(url: String) {
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()
        y = BitmapFactory.decodeStream(connection.getInputStream())
    }

    /**
     * Looks up by position in the map's insertion order: with keys inserted as b, c, a, position 2
     * returns a's bitmap. A position at or past the size throws IndexOutOfBoundsException.
     */
    fun getBitmapFromIndex(i: Int): Bitmap {
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray().get(i)]!!
    }

    /**
     * Bitmap supplier for the slider. It prefers the thumb copy and falls back to the full-size
     * file, the opposite of convertFileToBitmap's choice. The image is decoded at half size and
     * copied before being returned.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        // Prefer the thumbnail copy, fall back to the full-size image
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
        if (File(folderPath, imageUrl).exists()) {
            image = File(folderPath, imageUrl)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, imageUrl)
        }
        val bitmap = FileInputStream(image!!).use { BitmapFactory.decodeStream(it, null, options) }
        return Bitmap.createBitmap(bitmap)
    }

    /**
     * Loads album and event fields from the join for albumId. Every row overwrites the same
     * fields, so with several rows the last one wins, and albumId itself is re-read from the row.
     * onCreate reads orientation and the lateinit size right after, so it relies on at least one
     * row.
     */
    fun getCurlActivityData() {
        val dbCursor1 = dbHelper!!.getAlbumEventJoin(albumId!!)
        AppUtils.logMessage(
            "CurlActivity 11: ", dbCursor1.count.toString(),
        )
        if (dbCursor1.count > 0) {
            if (dbCursor1.moveToFirst()) {
                do {
                    albumId = dbCursor1
                        .getInt(dbCursor1.getColumnIndex("album_id"))
                    albumName = dbCursor1
                        .getString(dbCursor1.getColumnIndex("album_name"))
                    albumType = dbCursor1
                        .getInt(dbCursor1.getColumnIndex("album_type"))
                    lastUpdatedAt = dbCursor1
                        .getInt(dbCursor1.getColumnIndex("updated_at"))
                    music = dbCursor1
                        .getString(dbCursor1.getColumnIndex("music"))
                    orientation = dbCursor1.getString(dbCursor1.getColumnIndex("album_orientation_type"))
                    size = dbCursor1.getString(dbCursor1.getColumnIndex("album_image_size"))
                    eventsRandomId = dbCursor1
                        .getString(dbCursor1.getColumnIndex("random_id"))
                    eventsPasscode = dbCursor1.getInt(dbCursor1.getColumnIndex("passcode"))
                    eventsUrl = dbCursor1.getString(dbCursor1.getColumnIndex("url"))
                    eventsType = dbCursor1.getInt(dbCursor1.getColumnIndex("event_type"))
                    eventId = dbCursor1.getInt(dbCursor1.getColumnIndex("id"))

                } while (dbCursor1.moveToNext())
            }
        }
        AppUtils.logMessage(
            "CurlActivity 11: ",
            albumId.toString() + "  " + albumName + " " + lastUpdatedAt + " " + eventId + " "
        )
    }

    /**
     * Stretches the bitmap to the full display size without keeping its aspect ratio: a 1000x750
     * image on a 1080x2340 screen becomes 1080x2340.
     */
    fun getResizedBitmap(bm: Bitmap): Bitmap {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        return Bitmap.createScaledBitmap(bm, width, height, true)
    }

    /**
     * Decodes each name from the main folder at half size, stretches it to the screen and stores
     * it in list order, then shows the book.
     */
    fun method1() {
        for ((count,i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivity:","inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
            val options = BitmapFactory.Options()
            options.inSampleSize = 2
            val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
            bitmapHashMap.put(imageUri,getResizedBitmap(bitmap))
        }
        fillPage()
    }

    /**
     * Chooses the full-size or thumb file for each name from isOriginalImage. Files larger than
     * BitmapUtils.getMaxFileSize go through decodeScaledBitmap with 32; smaller ones decode
     * directly. The map is filled in list order, and fillPage runs after the loop.
     */
    fun method2() {
        for ((count,i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivty:","inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            val imgFile = when(dbHelper!!.isOriginalImage(imageUri)){
                true -> File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                else -> File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/thumb/$imageUri")
            }
            var bitmap : Bitmap? = null
            when(BitmapUtils.getFileSize(imgFile) > BitmapUtils.getMaxFileSize()) {
                true -> bitmap = BitmapUtils.decodeScaledBitmap(32, imgFile)
                else -> bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            }
            bitmapHashMap.put(imageUri,bitmap!!)
        }
        fillPage()
    }

    /**
     * Queues a Picasso load per name. The loads complete asynchronously, so fillPage runs right
     * after queuing, and bitmaps that arrive later are added to bitmapHashMap after the provider
     * is attached. Failures are ignored.
     */
    fun method3() {
        for ((count, i) in imageNamesArrayList.withIndex()) {
            AppUtils.logMessage("CurlActivty:", "inside getModelList1: ${imageNamesArrayList.get(count)}")
            val imageUri = imageNamesArrayList.get(count)
            val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
            Picasso.get().load(imgFile).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    val bitmapCopy = Bitmap.createBitmap(bitmap)
                    bitmapHashMap.put(imageUri,bitmapCopy)
                }

                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {}

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            })
        }
        fillPage()
    }


    /**
     * Decodes every name on an io thread, writing bitmapHashMap from that thread, and calls
     * fillPage on the main thread once the source finishes. No items are emitted. After an
     * onError, RxJava ignores the later onComplete, so fillPage then runs through doOnError.
     */
    fun method4() {
        try {
            Observable.create<Bitmap> { it ->
                for (imageUri in imageNamesArrayList) {
                    val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2
                        val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
                        bitmapHashMap.put(imageUri, bitmap)
                    } catch (e: OutOfMemoryError) {
                        it.onError(e)
                    }
                }
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { }
                .doOnComplete { fillPage() }
                .doOnError { fillPage() }
                .subscribe { _ -> }
        } catch (ex: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + ex.message)
        }
    }

    /**
     * Single-based version on the computation scheduler, with fillPage attached to both
     * doOnSuccess and doOnError.
     */
    fun method5() {
        try {
            Single.create<Bitmap> { it ->
                for (imageUri in imageNamesArrayList) {
                    val imgFile = File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageUri")
                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2
                        val bitmap = BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
                        bitmapHashMap.put(imageUri,bitmap)
                    } catch (e: OutOfMemoryError) {
                        it.onError(e)
                    }
                }
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { fillPage() }
                .doOnError { fillPage() }
                .subscribe { _ -> }
        } catch (ex: Exception) {
            AppUtils.logMessage("CurlActivty :", "inside catch method 4 : " + ex.message)
        }
    }

    /**
     * Handles the return from DownloadImagesActivity. Only request code 1 with RESULT_OK
     * continues: if the album now has images, CurlActivity opens for the same album and this one
     * finishes; if not, it finishes with a toast. Every other result, including cancel, finishes
     * this activity.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 1")
            AppUtils.logMessage("CurlActivityAlbumID : ", "$albumId")
            if(dbHelper!!.hasAlbumImages(albumId!!)){
                val intent = Intent(mContext, CurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                startActivity(intent)
                finish()
            }else{
                finish()
                ToastMessages.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
            }
        } else {
            AppUtils.logMessage("CurlActivity : ", "inside onActivityResult 2")
            finish()
        }
    }

    /**
     * super.onBackPressed normally finishes the activity, and onPause runs only afterwards, so the
     * flag set here still makes onPause store page 0. The player is released here as well as in
     * onDestroy.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        onBackPressedValue = true

        if (mPlayer != null) {
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {

            }

        }

    }

    /**
     * Builds the screen: it marks the window secure, reads the album data, chooses the layout and
     * wires every button. Content loading is left to onStart.
     */
    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        mContext = this

        dbHelper = DatabaseHelper(mContext!!)

        // Without an "album_id" extra, the activity falls back to album 1.
        albumId = if(intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1

        // Must run before setContentView, because the layout choice below depends on the
        // orientation it reads.
        getCurlActivityData()

        if(orientation.equals("Landscape"))
            albumOrientation = 1
        else if(orientation.equals("Portrait"))
            albumOrientation = 2
        else if(orientation.equals("Square"))
            albumOrientation = 3

        when(albumOrientation){
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            else -> setContentView(R.layout.activity_curl_square)
        }

        // Runs right after setContentView, before the first layout pass, so it stores the curl
        // view's size at that moment.
        saveWidthAndHeightInPreference()
        curl = findViewById<View>(R.id.curl_view) as CurlView

        projectFolder = File(this.getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        var progress = findViewById<ProgressBar>(R.id.progressBar)
        progress!!.progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!,R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        // Album size is stored as "<width>x<height>"
        val newValue = size.split("x").toTypedArray()
        AppUtils.logMessage("ratio",newValue.size.toString() + " " + newValue[0] + " ")
        // "1200x800" splits into 1200 and 800. A value that is not two numbers separated by x
        // throws here.
        val width = newValue[0].toInt()
        val height = newValue[1].toInt()
        calculateRatio(width, height)
        AppUtils.logMessage("ratio","${width},${height}")

        // Starting position 1, which fillPage maps to curl index 0.
        Clickedpositon = 1
        curl.currentIndex = 0

        curl.setOnClickListener(OnCreateClickListener(this))


        isUp = false
        var imageview = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView);
        // The slider starts hidden, matching isUp = false.
        imageview.visibility = View.INVISIBLE
        AppUtils.logMessage("imageview_slider_recyclerView :",dbHelper!!.hasNoOriginalImages(albumId!!).toString())

        val fab: FloatingActionButton
        val fabImageSlider: FloatingActionButton
        val fabSlideRightToleft : FloatingActionButton
        val fabSlideLeftToRight: FloatingActionButton
        val fabSound: FloatingActionButton
        val fabGuide: FloatingActionButton
        val fabShare : FloatingActionButton

        // Floating button
        fab = findViewById(R.id.fab) as FloatingActionButton
        fab.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 // Opening picks the landscape or portrait layout and plays the longer guide once
                 // the first-stage guide has set the key to 1. Closing hides the slider, flips
                 // isUp and runs the matching close animation.
                 if (!isFABOpen) {
                     AppUtils.logMessage("is album opened","opened")
                     if(albumOrientation == 1)
                         showFABMenuIfLandscape()
                     else
                         showFABMenu()

                    if(PrefsHelper.getPref(this@CurlActivity1,"guideView_completed_album_bottom") == 1) {
                        getSequence().start()
                        PrefsHelper.setPref(this@CurlActivity1,"guideView_completed_album_bottom", 2)
                    }

                } else {
                     AppUtils.logMessage("is album opened","closed")
                     slideDown(findViewById(R.id.imageview_slider_recyclerView))
                     isUp = !isUp
                     if(albumOrientation == 1)
                         closeFABMenuIfLandscape()
                     else
                         closeFABMenu()
                }
            }
        })

        fabImageSlider = findViewById(R.id.fab1) as FloatingActionButton
        fabImageSlider.setOnClickListener {

            AppUtils.logMessage("isUpzzz",isUp.toString())
            // isUp decides the direction, and it is flipped after each tap.
            if (isUp) {
                AppUtils.logMessage("isUp", "onPause  if")
                slideDown(findViewById(R.id.imageview_slider_recyclerView))
            } else {
                AppUtils.logMessage("isDown", "onPause  else")
                slideUp(findViewById(R.id.imageview_slider_recyclerView))
            }
            isUp = !isUp
        }

        (findViewById(R.id.fab2) as FloatingActionButton).setOnClickListener { }

        fabSlideRightToleft = findViewById(R.id.fab3) as FloatingActionButton
        // fab3 replays a right-to-left drag and fab4 a left-to-right one, each disabling its own
        // button until the drag ends.
        fabSlideRightToleft.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 loadNextPageWithFlipAnimationRightToLeft()
            }
        })

        fabSlideLeftToRight = findViewById(R.id.fab4) as FloatingActionButton
        fabSlideLeftToRight.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 loadNextPageWithFlipAnimationLeftToRight()
            }
        })


        fabSound = findViewById(R.id.fab5) as FloatingActionButton
        fabSound.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View)
            {
                // Toggles on i: 0 pauses and shows the stop icon, 2 resumes and shows the note
                // icon. Any exception from the player is swallowed.
                try{
                    AppUtils.logMessage("setOnClickListener",i.toString())
                    if (i == 0) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        i = 2

                    } else if (i == 2) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer?.start()
                        i = 0

                    }

                }catch (e:Exception){

                }

            }
        })

         fabGuide = findViewById(R.id.fab6) as FloatingActionButton
         fabGuide.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 // Help button. Landscape albums get sequence 1, with the page-turn steps first.
                 if(albumOrientation == 1)
                     getSequence2(1).start()
                 else
                     getSequence2(2).start()
             }
         })

        fabShare = findViewById(R.id.fab7) as FloatingActionButton
        fabShare.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                 // Event types 2 and 3 share the app itself. Every other type shares the event
                 // album with its random id, passcode, URL and id, which must all be non-null.
                 if(eventsType == 3 || eventsType == 2){
                     ShareHelper.shareApp(this@CurlActivity1, this@CurlActivity1)
                 }else{
                     ShareHelper.shareEventAlbum(this@CurlActivity1,this@CurlActivity1, eventsRandomId!!, eventsPasscode, eventsUrl!!, eventId!!)
                 }
            }
        })

        AppUtils.logMessage("CurlActivity : ", "end of the onCreate()")
    }



    /**
     * Releases the player and, if still held, the wake lock taken by checkImages.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
        if (mWakeLock?.isHeld == true) mWakeLock?.release()
    }

    /**
     * Saves the page, then pauses the music. If it is playing (i = 0), it pauses, records the
     * position, sets musicPlay and i = 2, and onResume restarts from that position. If the user
     * already paused it (i = 2), i becomes 0, so onResume, with musicPlay set earlier, pauses
     * again and returns i to 2. curl.onPause runs before super.onPause.
     */
    override fun onPause() {
        if (onBackPressedValue){
            PrefsStore.putInt2(mContext!!, "currentIndex",
                    0)
        }else{
            PrefsStore.putInt2(mContext!!, "currentIndex",
                    currentIndexValue)

        }
        AppUtils.logMessage("On pause", "on pause $mPlayer")

        try {
            // apply with an empty block returns mPlayer unchanged, so this is only a null check.
            if (mPlayer?.apply {  }!=null) {
                if (i == 0) {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    i = 2
                    mPlayer!!.pause()
                    length = mPlayer!!.currentPosition
                    musicPlay = true

                }else if (i == 2){
                    i = 0
                }
            }
        } catch (e1: Exception) { }


        curl.onPause()
        super.onPause()
    }

    /**
     * Restores the saved page first, sets the logo pair from isFABOpen, resumes or keeps paused
     * the music as traced in onPause, and resumes the curl view after super.onResume.
     */
    override fun onResume() {
        curl.setCurrentIndex(PrefsStore.getInt2(mContext!!, "currentIndex"))
        if (isFABOpen) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE

        } else {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        }

        if (mPlayer?.apply {  } != null) {
            AppUtils.logMessage("Onresume", "onresume")
            if (musicPlay){
                AppUtils.logMessage("musicPlay", "true")
                if (i == 2){
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    i = 0
                }else if (i == 0){
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    i = 2
                }

            }

        }
        super.onResume()

        curl.onResume()
    }

    override fun onRetainCustomNonConfigurationInstance(): Any {
        // Return an Index of the CurlView
        // that is on top as a result.
        return curl.getCurrentIndex()
    }

    /**
     * Runs on every start, including returns from other activities, so the network and database
     * checks repeat each time.
     */
    override fun onStart() {
        super.onStart()
        onStartContent()
    }

    /**
     * Picks how to load content. Online, an update time of 0 triggers the API request with a
     * progress indicator; a non-zero time with all images original runs checkImages at once and
     * also starts the workers; otherwise only the workers start. Offline, eligible albums load
     * from disk and others get the retry dialog.
     */
    fun onStartContent(){

        if (ConnectivityChecker.isNetworkAvailable(this)) {
            val albumUpdatedAt = dbHelper?.getAlbumUpdatedAt2(albumId!!)
            if (albumUpdatedAt==0){
                callApiForGetAlbumImages(albumUpdatedAt, true)
            }else if (albumUpdatedAt != 0 && dbHelper?.areAllImagesOriginal2(albumId!!)!!){
                checkImages()
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }else if (albumUpdatedAt != 0 && !dbHelper?.areAllImagesOriginal2(albumId!!)!!){
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }else{
                checkForExistingAlbumImages(albumUpdatedAt!!)
            }

        }else{
            if (dbHelper?.isEligibleForViewAlbum2(albumId!!)!!){
                checkImages()
            }else{
                checkInternet()
            }
        }
    }



    /**
     * API success. The response is turned back into JSON with Gson, and the total original size it
     * lists is checked against free external storage. Only then are rows and files updated under
     * projectFolder, before checkImages; too little space shows the storage dialog. The request
     * code is not used.
     */
    override fun onSuccess(i: Int, response: Any) {
        val result = Gson().toJson(response)
        if (AppUtils.hasEnoughExternalStorage(this, InsertAlbums.getOriginalSizeTotal(result))){
            AppUtils.logMessage("CurlActivityResult", "$result")
            InsertAlbums.updateAlbumImages2(result, dbHelper!!, projectFolder!!)
            checkImages()
        }else{
            showStorageError()
        }



    }
    /**
     * Starts background music, creating the player on first use. A non-empty music value streams
     * from the image base URL plus that value and starts once preparation finishes; otherwise the
     * bundled default_music.mp3 is prepared synchronously and started at once. Both paths set a
     * completion listener that shows the stop icon and sets i = 2, so the next tap calls start
     * again. IllegalStateException and IOException are swallowed.
     */
    fun playMusic() {
        AppUtils.logMessage("mPlayer", "$mPlayer")
        if(mPlayer == null) {
            mPlayer = MediaPlayer()
        }
        AppUtils.logMessage("mPlayer11", "$mPlayer")
        mPlayer?.apply {
            try {
                AppUtils.logMessage("mPlayer112",""+mPlayer)
                // AudioAttributes exist from API 21. Older devices get the legacy STREAM_MUSIC
                // type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppUtils.logMessage("mPlayer1121",""+mPlayer)
                    val audioAttributes: AudioAttributes? = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    AppUtils.logMessage("mPlayer1121i",""+mPlayer)

                    mPlayer?.setAudioAttributes(audioAttributes)
                    AppUtils.logMessage("mPlayer1121i",""+mPlayer)
                } else {
                    AppUtils.logMessage("mPlayer1122",""+mPlayer)
                    mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                if (music != ""){
                    AppUtils.logMessage("Music if condition", InvitationConfig.instance.getImageBaseUrl() + music)
                    mPlayer?.setDataSource(InvitationConfig.instance.getImageBaseUrl() + music)

                    // prepareAsync() returns at once; playback starts from the prepared listener
                    // below.
                    mPlayer?.prepareAsync()
                    mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer) {
                            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                            i = 2
                        }
                    })

                    mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer) {
                            mPlayer?.start()
                        }
                    })
                }else{
                    AppUtils.logMessage("Else condition", "default_music.mp3")
                    afd = assets.openFd("default_music.mp3")
                    mPlayer?.apply {
                        setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                    }
                    // MediaPlayer no longer needs the descriptor once setDataSource returns, so it
                    // is closed before prepare.
                    afd?.close()

                    mPlayer?.prepare() // might take long! (for buffering, etc)
                    mPlayer?.start()

                    mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer) {
                            mPlayer?.start()
                        }
                    })

                    mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer) {
                            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                            i = 2
                        }
                    })
                }
            } catch (e: IllegalStateException) {
            } catch (e: java.io.IOException) {
            }


        }
    }




    /**
     * Stores the curl view's width and height under the PrefKeys names, as they are when called.
     */
    fun saveWidthAndHeightInPreference() {
        PrefsStore.putInt2(
            this,
            PrefKeys.instance.getWidthInCurlView(),
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsStore.putInt2(
            this,
            PrefKeys.instance.getHeightInCurlView(),
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    /**
     * Scales so the longer side equals maxImageSize, keeping the aspect ratio. 4000x3000 with 1000
     * gives ratio 0.25 and 1000x750; a 500x400 image with 1000 is enlarged by 2 to 1000x800.
     */
    fun scaleDown(realImage: Bitmap, maxImageSize: Float,
                  filter: Boolean): Bitmap {
        val ratio = Math.min(
            maxImageSize / realImage.width,
            maxImageSize / realImage.height
        )
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)

        return Bitmap.createScaledBitmap(realImage, width,
            height, filter)
    }


    /**
     * On a slider tap, the curl jumps to the same index as the slider position. Positions between
     * the first and last store names 2p-2 and 2p-1, so position 2, the merged pair of names 2 and
     * 3, stores those two. The first and last positions leave the stored names unchanged.
     */
    override fun singleImageClickListener(position: Int, imageUrl: ArrayList<String>) {
        curl.setCurrentIndex(position)
        if (position == 0) {
            //do nothing
        } else if (position == mergedBitmapImageNameArrayList.size - 1) {
            //do nothing
        } else {
            PrefsHelper.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[position * 2 - 2])
            PrefsHelper.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[position * 2 - 1])
        }
    }


    /**
     * Reloads the ordered names for albumId; each name is columns 0 and 1 of the row joined
     * together. The size is captured, then the first name is moved to the end: [a, b, c, d]
     * becomes [b, c, d, a]. An empty result throws IndexOutOfBoundsException on the move, which is
     * logged and leaves the list empty.
     */
    fun setImagesInImageArrayList() {
        imageNames = this.dbHelper?.getAlbumImagesOrdered(albumId!!)

        AppUtils.logMessage("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        if (imageNames!!.count>0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1))
                } while (imageNames!!.moveToNext())
            }
        }

        imageNamesArrayListSize = imageNamesArrayList.size
        // Move the first image to the end of the list
        try {
            val backImage: Int=imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val backImageString= imageNamesArrayList[0]
            imageNamesArrayList.removeAt(backImage)
            imageNamesArrayList.add(imageNamesArrayList.size,backImageString)
        }catch(ex:IndexOutOfBoundsException){
            AppUtils.logMessage("CurlActivity:",ex.message.toString())
        }
    }

    /**
     * Progress callback after an image download. It decodes the full-size file if present,
     * otherwise the thumb, and stores a copy under imageUrl; an existing key keeps its page
     * position, while a new one goes to the end of the order. It then recomputes the percentage
     * and, at 100% or more, hides the overlay and releases the wake lock.
     */
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        var bitmap: Bitmap?

        val image = File(getExternalFilesDir(null), "${this@CurlActivity1.getString(R.string.main_folder_name)}/$imageUrl")
        if (image.exists()) {
            try{
            // Files above getMaxImageSize are decoded through decodeSampledBitmap with 32; smaller
            // ones decode directly. An IllegalStateException leaves bitmap null, which skips the
            // map update below.
            bitmap= if ((BitmapDecoder.getImageSize(image)) > (BitmapDecoder.getMaxImageSize() )) {
                BitmapDecoder.decodeSampledBitmap(32,image)
            } else {
                BitmapFactory.decodeFile(image.absolutePath)
            }
            }catch (e:IllegalStateException){
                bitmap=null
                AppUtils.logMessage("CurlActivityLandscape ERROR :", e.message.toString())
            }


        } else {


            val image = File(getExternalFilesDir(null), "${this@CurlActivity1.getString(R.string.main_folder_name)}/thumb/$imageUrl")

            if ((BitmapDecoder.getImageSize(image)) > (BitmapDecoder.getMaxImageSize() )) {
                BitmapDecoder.decodeSampledBitmap(32,image)
            } else {
                BitmapFactory.decodeFile(image.absolutePath)
            }

            bitmap = BitmapFactory.decodeFile(image.absolutePath)
        }

        if (bitmap != null) {
            bitmapHashMap.set(imageUrl, Bitmap.createBitmap(bitmap))
        }


        val cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)

        val downloadedCursor = dbHelper!!.getAlbumImageIds(albumId!!)
        totalUndownloadedImages = downloadedCursor.getCount()
        totalDownloadedImages = cursor.count
        downloadedCursor.close()
        cursor.close()

        // Zero originals counts as one, so 0 of 12 shows 8% rather than 0%; 3 of 12 shows 25%.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }

        var percentage: Int

        try {

            // An empty id list makes the divisor 0. The ArithmeticException is caught, and 1% is
            // shown.
            percentage = totalDownloadedImages!! * 100 / totalUndownloadedImages!!

        } catch (ex: ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :", ex.message.toString())
            percentage = 1

        }

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        progressBar.progress = percentage

        val progressText = findViewById<TextView>(R.id.progress_textView)
        progressText.text = "$percentage%"


        // Hiding the overlay also starts the music and, in landscape, may start the first guide.
        if(percentage>=100){
            if(albumOrientation==1){
                setInvisibleProgressBarIfLandscape()

            }else{
                setInvisibleProgressBar()
            }

            if (mWakeLock?.isHeld == true) {
                AppUtils.logMessage("CurlActivityLandscape: ","inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock?.release()
            }
        }


    }

    /**
     * Shares an album link built from albumUrl and passcode. A logged-in user's name prefixes one
     * message. A user who is not logged in can still share when isEventRequiredForShare is true,
     * with a different message. Anyone else gets a toast and the login screen.
     */
    fun shareAlbum(albumUrl: String,passcode:String) {

        val isEventRequired = dbHelper!!.isEventRequiredForShare(albumUrl)

        /**
         *Checking whether the user has logged in
         */

        if (PrefsHelper.getBoolean(mContext!!, "isUserLogin", false)) {
            val shareUsername = PrefsHelper.getString2(mContext!!, "user_name", "")

            val shareBody = "$shareUsername ${this@CurlActivity1.getString(R.string.share_album_content_if_login_1)} https://share.example$albumUrl/$passcode"

            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Share with")
                    .setText(shareBody)
                    .startChooser()
        } else if (isEventRequired) {

            val shareUsername = PrefsHelper.getString2(mContext!!, "user_name", "")
            val shareBody = "$shareUsername ${this@CurlActivity1.getString(R.string.share_album_content_if_not_login_1)} https://share.example$albumUrl/$passcode"

            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Share with")
                    .setText(shareBody)
                    .startChooser()

        } else {

            val toastMessage = getString(R.string.kindly_login_to_share_album)

            ToastMessages.showPlainLongToast(this, toastMessage)

            startActivity(Intent(this, UserLoginActivity::class.java))

        }

    }

    /**
     * Chains two one-off workers. UpdateAlbumImagesWorker gets albumId and lastUpdatedValue; then
     * GetUnDownloadedImageUrlworker gets the album id, page_status 2 and the current
     * insufficientStorage value. WorkManager starts the second only after the first succeeds. Both
     * LiveData observers are bound to this activity's lifecycle, so the latest state is delivered
     * when it becomes active again.
     */
    fun startAlbumUpdateWorker(lastUpdatedValue:Int){

        val getAlbumHashMap = Data.Builder()
        getAlbumHashMap.putInt(RequestKeys.albumId, albumId!!)
        getAlbumHashMap.putString(RequestKeys.lastUpdatedAtValue, lastUpdatedValue.toString())
        val updateAlbumInput = getAlbumHashMap.build()
        AppUtils.logMessage("CurlActivityWorkerr1",updateAlbumInput.toString())

        val getImagesUrlHashMap = Data.Builder()
        getImagesUrlHashMap.putInt("id", albumId!!)
        getImagesUrlHashMap.putInt("page_status", 2)
        getImagesUrlHashMap.putBoolean("storage", insufficientStorage)


        val getImagesUrlInput = getImagesUrlHashMap.build()
        AppUtils.logMessage("CurlActivityWorkerr2",getImagesUrlInput.toString())

        val updateAlbumRequest = OneTimeWorkRequest
                .Builder(UpdateAlbumImagesWorker::class.java)
                .setInputData(updateAlbumInput)
                .build()

        val getImagesRequest = OneTimeWorkRequest
                .Builder(GetUnDownloadedImageUrlworker::class.java)
                .setInputData(getImagesUrlInput)
                .addTag("update_album")
                .build()

        val workManager = WorkManager.getInstance()

        workManager
                .beginWith(updateAlbumRequest)
                .then(getImagesRequest)
                .enqueue()


        workManager
                .getWorkInfoByIdLiveData(updateAlbumRequest.id)
                .observe(this@CurlActivity1, Observer { workInfo ->
                    AppUtils.logMessage("CurlActivityWorker",workInfo.toString())
                    val status = workInfo!!.state
                    val outputData = workInfo.outputData
                    when (status) {
                        WorkInfo.State.SUCCEEDED -> {

                        // Output "update_album" equal to 4 is the one case that shows the storage
                        // dialog and sets the flag false. Any other value sets it true.
                        if(outputData.getInt("update_album", 0)!=4){
                            insufficientStorage = true
                        }
                        else{
                            insufficientStorage = false
                            showStorageError()
                        }
                        }
                        else -> {

                         }
                    }
                })


        workManager.getWorkInfoByIdLiveData(getImagesRequest.id)
                .observe(this@CurlActivity1, Observer { workInfo ->
                    AppUtils.logMessage("CurlActivityImagesDownloadWorker",workInfo.toString())
                    val status = workInfo!!.state
                    val outputData = workInfo.outputData
                    when (status) {
                        WorkInfo.State.SUCCEEDED -> {

                            // Output "update_image": 1 rebuilds from disk through checkImages; 4
                            // shows the storage dialog; 2, 3 and 5 do nothing; any other value,
                            // including a missing key read as 0, sets the flag true.
                            when(outputData.getInt("update_image",0)){
                                1->{
                                    AppUtils.logMessage("CurlActivityCheckImgas", "CurlActivityCheckImgas")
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
                                    insufficientStorage = true
                                }

                            }

                        }

                        WorkInfo.State.RUNNING -> {

                        }
                        WorkInfo.State.FAILED,
                        WorkInfo.State.CANCELLED -> {

                        }
                        else -> {

                        }
                    }


                })
    }


    /**
     * First progress computation before downloads start, using the same formula as the callback
     * variant; it then queues the remaining downloads. A zero divisor is caught and leaves
     * progress at 1.
     */
    @SuppressLint("SetTextI18n")
    fun setPercent(){
        val cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages= dbHelper!!.getAlbumImageIds(albumId!!).count
        totalDownloadedImages = cursor.count
        if(totalDownloadedImages!=null){
            if (totalDownloadedImages== 0)
                totalDownloadedImages = 1
        }

        var progress = 1
        try {
            progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        }catch (e:ArithmeticException){
            AppUtils.logMessage("DownloadImagesFragment :",e.message.toString())
        }
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
        findViewById<TextView>(R.id.progress_textView).text = "$progress%"

        getUndownloadedUrls()

    }

    fun deleteImageListener(position: Int, it: View) {}

    /**
     * Both API failure callbacks show the offline dialog, whose Retry re-runs onStartContent.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        checkInternet()
    }

    override fun onNetworkFailure(requestCode: Int) {
        checkInternet()
    }

    fun setGifImage() {}

    fun startServiceForUpdateAlbum() {}

    /**
     * Downloads one image on a background thread. It fetches albumPhotosUrl plus the sample string
     * plus the name, and re-encodes it at quality 100, in the format chosen from its extension,
     * into the sample subfolder. It then puts a copy of the decoded image into bitmapHashMap and
     * marks it original; any exception or OutOfMemoryError marks it not original. onPostExecute
     * calls setPercent on the main thread, which refreshes the progress and queues what is still
     * missing.
     */
    inner class DownloadImagesAsyncTast: AsyncTask<String,Int?,String?>(){


        override fun doInBackground(vararg params: String): String? {
                val samplefile = resources.getString(R.string.sample)

                val imageName = params[0]
                // Creates the main folder, then the sample subfolder, if missing. mkdir makes only
                // one level, so the main folder has to come first.
                val dir = File(getExternalFilesDir(null)?.toString(),resources.getString(R.string.main_folder_name))
                if (!dir.exists())
                    dir.mkdir()
                val file=File(dir,samplefile)
                if(!file.exists())
                    file.mkdir()

                try {
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    val urlConnection = URL("${InvitationConfig.instance.albumPhotosUrl}$samplefile$imageName")
                    val connection: HttpURLConnection = urlConnection.openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()

                    var yourBitmap = BitmapFactory.decodeStream(connection.inputStream)

                    val saveFile = File(file,imageName as String?)
                    val ostream = FileOutputStream(saveFile)
                    val stream = ByteArrayOutputStream()
                    // The extension is everything after the first dot: "a.b.jpg" gives "b.jpg",
                    // which still ends with jpg. A name matching none of jpg, jpeg, png or webp
                    // leaves the stream empty, so a zero-length file is written.
                    val indexOfDot = imageName.indexOf(".", 0, false)
                    val extension = imageName.substring(indexOfDot + 1, imageName.length)
                    if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
                        yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    } else if (extension.endsWith("png")) {
                        yourBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    } else if (extension.endsWith("webp")) {
                        yourBitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream)
                    }
                    ostream.write(stream.toByteArray())
                    ostream.close()
                    val completePath= getString(R.string.main_folder_name)+"/"+imageName
                    val file=File(getExternalFilesDir(null),completePath)
                    val thumbPath= getString(R.string.main_folder_name)+"/"+"thumb"+"/"+imageName
                    val thumbFile=File(getExternalFilesDir(null),thumbPath)
                    val thumb= BitmapFactory.decodeFile(thumbFile.absolutePath)
                    if(file!=null){
                        yourBitmap= BitmapFactory.decodeFile(file.absolutePath)
                    }

                    bitmapHashMap.put(imageName,Bitmap.createBitmap(yourBitmap))
                    dbHelper!!.markOriginal(1,imageName)
                    dbHelper!!.insertDownloadedImage(imageName)


                } catch (e: Exception) {
                    AppUtils.logMessage("Exception : ",e.message.toString())
                    dbHelper!!.markOriginal(0,params[0])
                } catch (e:OutOfMemoryError){
                    AppUtils.logMessage("Exception : ",e.message.toString())
                    dbHelper!!.markOriginal(0,params[0])
                }

            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            setPercent()
        }
    }
}
