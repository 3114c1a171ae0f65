package com.pellevia.photoalbum.pelleviaUser.view.activity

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
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File

class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener {
    private var mContext: Context? = null
    lateinit var curl: CurlView
    private var eventId: Int? = null
    private var albumId: Int? = null
    private var albumOrientation: Int = 0
    private var orientation: String? = null
    private var totalDownloadedImages: Int? = null
    private var totalUndownloadedImages: Int? = 1
    private var isShowAlbum:Boolean=true
    private var length: Int = 0
    private var clickedPosition = 0
    private var mPlayer: MediaPlayer? = null
    private var musicPlay = false
    private var i = 0
    private var filePath: String? = null
    private var photoUrl: String? = null
    private var albumName: String? = null
    private var viewPager: ViewPager? = null
    private var mToolbar: Toolbar? = null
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
    private var Clickedpositon: Int = 0
    private var imageNamesArrayList = ArrayList<String>()
    private var imageNamesArrayListSize: Int = 0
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
    private var mStateOfCurl: String = "0"
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var resized: Bitmap? = null
    private var eventsRandomId: String? = null
    lateinit var size: String
    internal var isFABOpen: Boolean = false
    private var isUp: Boolean = false
    private var imageNames: Cursor? = null
    private var projectFolder: File? = null
    private var result: Bitmap? = null
    private var mergedImages: Bitmap? = null
    private var canvas: Canvas? = null
    private var onBackPressedValue: Boolean = false
    private var isAlbumVisible: Boolean = false
    private var insufficientStorage: Boolean = true
    private var mWakeLock: PowerManager.WakeLock? = null




    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        AppUtils.logMessage("checkImages", "checkImages")
        // Rows in this cursor are album images still to be downloaded. Any row sends the user to
        // the download screen before the album is shown.
        val cursor = dbHelper?.getAlbumImagesCursor(albumId!!)
        if (cursor?.count!! > 0) {
            AppUtils.logMessage("album_un_downloaded_original_photos",cursor!!.count.toString())
            if(ConnectivityChecker.isNetworkAvailable(this)) {
             var intent = Intent(this, DownloadImagesActivity::class.java)
                // page_status 2 and frag "viewAlbum" tell DownloadImagesActivity where it was
                // started from. Request code 1 routes its result back here.
                intent.putExtra("page_status", 2)
                intent.putExtra("albumId", albumId!!)
              intent.putExtra("frag", "viewAlbum")
                startActivityForResult(intent,1)
            }
           else {
              // Offline with pending downloads shows the retry dialog, but only when
              // checkInternetInitially finds original images outstanding.
              checkInternetInitially()
           }
       }
        else {
          setImagesInImageArrayList()
            // The screen is kept on only when the album has images and a network is available.
            // SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed while the lock is held.
            if(!dbHelper!!.hasNoAlbumImages(albumId!!))
            {
                AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
               if(ConnectivityChecker.isNetworkAvailable(this)) {
                    val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                    mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                    mWakeLock?.acquire()
                }
            }
            getModelList()
            val cursor1 = dbHelper!!.getAlbumImagesCursor(albumId!!)
          // The cursor is read again after getModelList(). The progress bar is hidden only when
          // nothing is left to download.
          if(cursor1!=null&& cursor1.count==0) {
                // An albumOrientation of 1 picks the landscape progress-bar layout.
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
            }
            AppUtils.logMessage("Step", "3ii")
            AppUtils.logMessage("Step", "8")
        }
    }

    /**
     * The dialog can't be dismissed by touching outside, so Retry is the only way forward. With no
     * network, Retry opens a fresh dialog by calling this method again.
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
                    // A successful retry resumes through onStartContent().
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
     * Unlike checkInternet, a successful retry here restarts the whole image check. No dialog
     * appears when hasNoOriginalImages is true, so the screen stays as it is.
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
     * Calls checkImages() directly.
     */
    private fun checkPermission() {

              checkImages()
        }

    /**
     * Portrait close: moves every FAB sub-layout back to its start position and slides the image
     * strip down.
     */
    private fun closeFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        val viewPager = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        // The local viewPager is the slider RecyclerView, not the ViewPager field.
        slideDown(viewPager)
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180f);
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f);
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f);
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f);
        // The listener is attached to fabLayout6's animation only, so the hide step runs once when
        // that animation ends.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    // isFABOpen is checked again because the menu may have been reopened while the
                    // close animation ran. In that case the layouts stay visible.
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE;
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE;
                    }
                    // The FAB rotation is snapped to exactly -180 in case rotationBy was cut
                    // short.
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
     * Landscape close: animates only fabLayout1, 2, 5, 6 and 7, all along X.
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
                    // In landscape the rotation is snapped to +180, not -180 as in portrait.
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
     * Loads the image named at index in imageNamesArrayList. It also overwrites photoUrl,
     * folderPath, image and bitmapImage.
     */
    private fun  convertFileToBitmap(index: Int): Bitmap {
        photoUrl = imageNamesArrayList.get(index)
        val bitmapOptions = BitmapFactory.Options()
        // A sample size of 2 halves each side, so a 2000x1500 file decodes to 1000x750, a quarter
        // of the memory.
        bitmapOptions.inSampleSize = 2

        // When hasNoOriginalImages is true, the full images under .pellevia/ are read; otherwise
        // the thumbnails under .pellevia/thumb/ are read.
        if(dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            AppUtils.logMessage("CurlActivity : ", "inside convertFileToBitmap true")
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath!!.toString(), photoUrl)
            // A missing original clears its flag through markOriginal(0, ...) so the database no
            // longer counts it as present. The decode below still opens this file.
            if(!image!!.exists())
            {dbHelper?.markOriginal(0,photoUrl!!)}
        }
        else
        {
            AppUtils.logMessage("CurlActivity : ", "inside convertFileToBitmap false")
                folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
            image = File(folderPath!!.toString(), photoUrl)
            // A missing thumbnail clears its thumb flag by URL in the same way.
            if(!image!!.exists())
            {dbHelper?.updateThumbFlagByUrl(0,photoUrl!!)}
        }
        // If the file can't be decoded, decodeStream returns null and the !! on the next line
        // throws.
        bitmapImage = BitmapFactory.decodeStream(java.io.FileInputStream(image!!), null, bitmapOptions)
        return bitmapImage!!
    }

    /**
     * Joins two bitmaps left to right into one new bitmap, which uses the second image's config.
     * The result is also kept in the result field.
     */
    private fun createSingleImageFromMultipleImages(firstImage: Bitmap, secondImage: Bitmap): Bitmap {
        AppUtils.logMessage("Width","${firstImage.width} ${secondImage.width} ${firstImage.height} ${secondImage.height}")
        // The result is as wide as both images together and as tall as the second image, e.g.
        // 600x800 and 600x800 give 1200x800. A taller first image is cut off at the bottom; a
        // shorter one leaves the area below it empty.
        result = Bitmap.createBitmap(firstImage.width + secondImage.width, secondImage.height, secondImage.config)
        canvas = Canvas(result!!)
        // The first image is drawn at the left edge and the second starts at x = firstImage.width,
        // so the two sit side by side with no overlap.
        canvas!!.drawBitmap(firstImage, 0f, 0f, null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(), 0f, null)
        return result!!
    }
}
