package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.os.StrictMode
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase.GuideDismissListener
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL

// Shows an album as a page-curl view.
class CurlActivity1 : AppCompatActivity(), ActivityCallback,
    AlbumImageListener, ProgressListener, ApiResponseListener {
    var filePath: String? = null
    var filePath1: String? = null
    lateinit var size: String
    var afd: AssetFileDescriptor? = null
    var mPlayer: MediaPlayer? = null
    var indexvalue: Int? = 0
    var musicPlay = false
    internal var mContext: Context? = null
    internal var mToolbar: Toolbar? = null
    var mWakeLock: PowerManager.WakeLock? = null
    var canvas: Canvas? = null
    lateinit var curl: CurlView
    internal var dbHelper: DatabaseHelper? = null
    var insufficientStorage: Boolean = true
    var isAlbumVisible: Boolean = false
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap>? = ArrayList()
    var a = 1
    var i: Int = 0
    var k: Int = 0
    var y: Bitmap? = null
    var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()

    var photoUrl: String? = null
    var folderPath: String? = null
    var image: File? = null
    var image1: File? = null
    var projectFolder: File? = null
    var guideView: Boolean = false
    var guideView1: Int = 0
    var length: Int = 0
    var imageNamesArrayList: ArrayList<String> = ArrayList()
    var imageArrayList: ArrayList<String> = ArrayList()
    var imageNames: Cursor? = null
    var eventId: Int? = null
    var eventsType: Int = 0
    var eventsUrl: String? = null
    var eventsPasscode: Int = 0
    var eventsRandomId: String? = null
    var imageNamesArrayListSize: Int = 0
    var lastUpdatedAt: Int? = null
    internal var albumName: String? = null
    var albumType: Int? = null
    var albumOrientation: Int = 0
    var mergedImages: Bitmap? = null
    var orientation: String? = null
    var albumId: Int? = null
    var music: String? = null
    var mStateOfCurl: String = "0"
    var clickedPosition: Int = 0
    var onBackPressedValue: Boolean = false

    private fun showStorageError() {
        // While the album is already on screen, Cancel only dismisses the dialog so the user keeps
        // the current copy. Before that point, Cancel also closes the activity, because there is
        // nothing to show.
        if (isAlbumVisible) {
            val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialogBuilder.b(getString(R.string.unable_to_download_album))
            alertDialogBuilder.a(getString(R.string.unable_to_download_updated_album_message))
            // The dialog cannot be dismissed by tapping outside it, so the user has to choose
            // retry or cancel.
            alertDialogBuilder.a(false)
            alertDialogBuilder.b(
                resources.getString(R.string.retry),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        this@CurlActivity1.onStartContent()
                    }
                })
            alertDialogBuilder.a(
                resources.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            alertDialogBuilder.c()
        } else {
            val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialogBuilder.b(getString(R.string.unable_to_download_album))
            alertDialogBuilder.a(getString(R.string.unable_to_download_album_message))
            alertDialogBuilder.a(false)
            alertDialogBuilder.b(
                resources.getString(R.string.retry),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        this@CurlActivity1.onStartContent()
                    }
                })
            alertDialogBuilder.a(
                resources.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    public override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        this@CurlActivity1.closeActivity()
                    }
                })
            alertDialogBuilder.c()
        }

    }

    private fun slideDown(recyclerView: RecyclerView) {
        recyclerView.visibility = View.INVISIBLE

    }

    private fun slideUp(recyclerView: RecyclerView) {
        AppUtils.logMessage("slideUp", "slideUp  if")
        showRecyclerView()
        recyclerView.visibility = View.VISIBLE
    }


    private fun zoomImageView(guideDismissListener: GuideDismissListener): GuideView {
        val builder = GuideView(this)
        val title = getString(R.string.zoom_image_view_title)
        builder.b(title)
        val description = getString(R.string.zoom_image_view_description)
        builder.a(description)
        builder.a(guideDismissListener)
        val guideView_color = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.a(guideView_color)
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.b(drawableIcon)
        val drawableIcon1: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.a(drawableIcon1)
        val colorValue = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.b(colorValue)
        val view = findViewById<FloatingActionButton>(R.id.fab2)
        builder.a(view)
        builder.a(ZoomImageViewListener())
        return builder
    }

    private fun zoomImageViewLandscapeView(): GuideView {
        val builder = GuideView(this)
        val title = getString(R.string.zoom_image_view_title)
        builder.b(title)
        val description = getString(R.string.zoom_image_view_description)
        builder.a(description)
        val guideView_color = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.a(guideView_color)
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.b(drawableIcon)
        val drawableIcon1: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.a(drawableIcon1)
        val colorValue = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.b(colorValue)
        val view = findViewById<FloatingActionButton>(R.id.fab2)
        builder.a(view)
        builder.a(ZoomImageViewLandscapeListener())
        return builder
    }

    // Simulates a right-to-left drag across the curl view to turn the pages.
    fun autoPlayPage() {
        // The drag starts at the top-right corner of the curl view and moves left along that top
        // edge. y never changes.
        var x = curl.right
        val y = curl.top
        val initial = curl.left

        var downTime = SystemClock.uptimeMillis()
        var eventTime = SystemClock.uptimeMillis()
        val downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)

        curl.dispatchTouchEvent(downEvent)

        var dragCount = imageNamesArrayList.size
        // One swipe is made for every two image names, since a turned page carries two images. An
        // odd count rounds down, so 7 names give 3 swipes.
        val current1 = dragCount / 2

        // Each pass schedules its own drag chain, starting one step after the ACTION_DOWN above,
        // so the chains run alongside each other rather than one after another. With 8 image names
        // that gives 4 chains.
        var i = 0
        while (i < current1) {
            AppUtils.logMessage("FAB3 current index", i.toString() + " ")
            val h = Handler()
            h.postDelayed(object : Runnable {
                public override fun run() {

                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x.toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(upEvent)

                    // Every chain moves x, the variable shared by the whole method, by 10 pixels
                    // per step. With several chains running at once, x falls that many times
                    // faster, and each chain stops once it sees x at or left of initial.
                    x -= 10

                    if (x > initial) {
                        // The drag repeats about every 2 ms until x passes the left edge. A
                        // 1000-pixel-wide view needs about 100 steps, all sent with the same
                        // downTime and eventTime.
                        h.postDelayed(this, 2)
                    } else {

                        // ACTION_UP is sent only once x is at or past curl.left, which ends the
                        // drag there.
                        val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
                        curl.dispatchTouchEvent(upEvent)
                    }
                }
            }, 1)
            i++
        }
        // This runs before any posted step has fired, so it logs the starting x of curl.right and
        // not the final one.
        AppUtils.logMessage("FAB3 current index", x.toString() + " " + y + " " + initial)
    }

    fun calculateRatio(m: Int, n: Int) {
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels

        // In landscape the m:n ratio is used as given; in portrait it is flipped so the long side
        // follows the screen. For example, m=4 and n=3 give "4:3" on a wide screen and "3:4" on a
        // tall one.
        if (width > height) {
            val param = findViewById<View>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            // Changing dimensionRatio on the existing params object alone does not trigger a
            // layout pass, so the new ratio shows only on the next layout.
            param.dimensionRatio = "$m:$n"
        } else {
            val param = findViewById<View>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            param.dimensionRatio = "$n:$m"

        }
    }

    fun callApiForGetAlbumImages(
        lastUpdatedValue: Int,
        hasProgress: Boolean,
    ) {
        val params = HashMap<String, String>()
        // albumId.toString() sends "null" if the id was never set.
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

    fun checkForExistingAlbumImages(lastUpdatedValue: Int) {
        // Both values must already be set. The album is refreshed only when images exist locally;
        // otherwise the screen closes and a toast explains why.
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

    override fun downloadCompleteListener() {
        checkImages()
    }

    fun drawableFromUrl(url: String) {
        // The thread policy is opened so that the blocking network read below can run on the
        // calling thread. The change stays in force for that thread after this method returns.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()
        // The result goes into the field y instead of being returned. decodeStream gives null if
        // the stream cannot be decoded.
        y = BitmapFactory.decodeStream(connection.getInputStream())
    }

    fun getBitmapFromIndex(i: Int): Bitmap {
        // LinkedHashMap keeps insertion order, so index i is the i-th bitmap added. An i outside 0
        // until size throws, and a null value fails at the !! check.
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray().get(i)]!!
    }

    var bitmapImage1: Bitmap? = null
    var bitmapImage: Bitmap? = null
    var currentIndexValue: Int = 0
    var resized: Bitmap? = null
    var result: Bitmap? = null

    override fun getBitmapListener(imageUrl: String): Bitmap {
        val options = BitmapFactory.Options()
        // Sampling by 2 halves both sides, so a 2000x1500 file decodes to 1000x750, which is a
        // quarter of the pixels.
        options.inSampleSize = 2
        // Prefer the thumbnail copy, fall back to the full-size image
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
        if (File(folderPath, photoUrl).exists()) {
            image = File(folderPath, photoUrl)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, photoUrl)
        }
        val bitmap = BitmapFactory.decodeStream(FileInputStream(image!!), null, options)
        // createBitmap(bitmap) fails if decoding returned null.
        return Bitmap.createBitmap(bitmap)
    }

    fun getCurlActivityData() {
        val dbCursor1 = dbHelper!!.getAlbumEventJoin(albumId!!)
        AppUtils.logMessage(
            "CurlActivity 11: ", dbCursor1.count.toString(),
        )
        // If there are several joined rows, each one overwrites the fields, so the last row's
        // values are what remain. If there are none, every field keeps its earlier value, and size
        // stays uninitialised.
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
                    // size is lateinit, so it must be set here before anything reads it.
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

    fun getResizedBitmap(bm: Bitmap): Bitmap {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // The bitmap is stretched to the full screen size without keeping its aspect ratio. For
        // example, a 1000x750 image on a 1080x2340 screen is distorted.
        val newbm = Bitmap.createScaledBitmap(bm, width, height, true)
        return newbm
    }
}
