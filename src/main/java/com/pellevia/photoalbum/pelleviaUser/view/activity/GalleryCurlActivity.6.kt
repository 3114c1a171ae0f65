/*
 * Backs a page-curl album screen with helpers that build the album's image-id JSON, scale or
 * create page bitmaps, and run blocking Room DAO checks on whether an album has images, whether
 * all of them are downloaded and whether original urls are set. A network observer calls
 * onStartContent again when connectivity returns. The result of request code 1 either forwards the
 * album and event extras to CurlActivity or just finishes, and a back press cancels decoding,
 * releases the player and starts a cache-clear task. albumId, pelleviaDao, dbHelper and mContext
 * must be assigned before these helpers run, because they are dereferenced with !!.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.PowerManager
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.imageIds.DownloadGalleryTempImages
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import kotlinx.coroutines.runBlocking
import java.io.File

// This file shows part 5 of 10 of the GalleryCurlActivity class. This part holds its
// property accessors, the album and image existence checks, the network listener,
// the activity result handling and the back-press cleanup.
// Members used here, declared in other parts:
// fun onStartContent()
// class ImageDecodeImage
// class CacheAsyncTask
class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    /**
     * Its value is handed to CacheAsyncTask on every back press.
     */
    private var MESSAGE_CLEAR = 0
    private var albumId: Int? = null
    private var eventId: Int? = null
    var isAlbumVisible: Boolean = false

    private var albumName: String? = null
    var music: String? = null
    var photoUrl: String? = null
    var totalDownloadedImages: Int? = null
    var totalUndownloadedImages: Int? = 1
    var isShowAlbum = true
    var lastUpdatedAt: Int? = null
    var orientation: String? = null
    private var eventsRandomId: String? = null
    private var eventsPasscode: Int = 0
    private var eventsUrl: String? = null
    private var eventsType: Int = 0

    var mStateOfCurl: String? = "0"

    private var dbHelper: DatabaseHelper? = null
    internal var pelleviaDao: AlbumDao? = null
    var resized: Bitmap? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    internal var mContext: Context? = null
    var k: Int = 0
    var sampleBitmap: Bitmap? = null
    internal var viewPager: ViewPager? = null
    var tmp: Bitmap? = null
    var result: Bitmap? = null
    var length: Int = 0
    var loadBitmap: Bitmap? = null
    var mPlayer: MediaPlayer? = null
    var mWakeLock: PowerManager.WakeLock? = null
    var projectFolder: File? = null
    var isMusicStopped: Boolean = false
    var musicPlay: Boolean = false
    internal var mToolbar: Toolbar? = null
    var numberOfHalfImages: Int = 0
    var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    var isActivityForeground = true
    var mergedImages: Bitmap? = null
    var totalAlbumPaperSize: Int = 0
    var onBackPressedValue: Boolean = false
    internal var isFABOpen: Boolean = false
    private var mCurrentIndex = 1
    /**
     * Read in onActivityResult, so it must be assigned before then or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albumSize: String
    private var albumType: Int? = null


    /**
     * Rebuilt on every read, not cached, and throws NullPointerException if albumId, pelleviaDao,
     * dbHelper or mContext is still null.
     */
    val jsonObject: JsonObject
        get() {
            AppUtils.logMessage("getJsonObject", AppConfig.instance.version + " " + eventId + " ")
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

    // Clears two stored preference values and returns a plain white 320x426 page
    fun getSampleEmptyBitmap(): Bitmap {
        PrefsHelper.removeKey(this@GalleryCurlActivity, PrefKeys.instance.galleryPageKey())
        PrefsHelper.removeKey(this@GalleryCurlActivity, PrefKeys.instance.galleryStateKey())
        // ARGB_8888 takes 4 bytes per pixel, so this page uses 320*426*4 = 545,280 bytes.
        val bitmap = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        // A new bitmap starts fully transparent, so this fill over the whole area is what makes
        // the page white.
        canvas.drawRect(0f, 0f, 320f, 426f, paint)
        return bitmap
    }

    fun ifAlbumImageExistsOrNot(albumId: Int): Boolean {
        // Any exception, including the NullPointerException from a null pelleviaDao, is caught
        // and reported as false, so a failed query reads the same as an empty album.
        return try {
            // runBlocking holds the calling thread, here the main thread when called from
            // onActivityResult, until the suspend query returns.
            runBlocking { pelleviaDao!!.getAlbumImagesCount(albumId) > 0 }
        } catch (e: Exception) {
            false
        }
    }

    fun isAllImagesDownloaded(albumId: Int): Boolean {
        // Unlike the existence check, nothing is caught here, so a null DAO or a failing query
        // propagates to the caller.
        return runBlocking { pelleviaDao!!.getUndownloadedImagesCount(albumId) == 0 }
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

    fun listenNetworkState() {
        // The activity is the lifecycle owner, so updates arrive only while it is started and the
        // observer is removed on destroy. Each call registers a new observer.
        NetworkStateLiveData(applicationContext).observe(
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
}
