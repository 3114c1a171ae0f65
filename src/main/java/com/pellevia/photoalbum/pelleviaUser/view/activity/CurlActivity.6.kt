/*
 * Loads the album's photos from the app's external files folder into bitmapHashMap, keyed by the
 * file names in imageNamesArrayList, and then calls fillPage. The loaders differ in how they
 * decode. method1 decodes synchronously at half size and scales to the display. method2 picks the
 * full file or a thumbnail and samples large files. method3 uses Picasso callbacks. method4 and
 * method5 decode on RxJava background threads. The activity also builds the image-id JSON for API
 * calls, reloads content when the network returns, and restarts itself after a successful child
 * result. On back press it releases the player and starts a cache-clear task.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.PowerManager
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImagesUtils.DownloadTempImages as ImageIdsBuilder
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkStateLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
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
import java.io.File
import java.io.FileInputStream

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker {

    private var dbHelper: DatabaseHelper? = null
    private var bitmapFromUrl: Bitmap? = null
    private var currentPage: Int = 1
    private var albumId: Int? = null
    private var albumName: String? = null
    private var albumType: Int? = null
    var isShowAlbum: Boolean = true
    var insufficientStorage: Boolean = true

    /**
     * Passed as the message argument to CacheAsyncTask when the user presses back.
     */
    private var MESSAGE_CLEAR = 0
    private var imageDecodeImage: ImageDecodeImage? = null

    var lastUpdatedAt: Int? = null
    var music: String? = null
    lateinit var albumSize: String
    var photoUrl: String? = null

    var orientation: String? = null
    private var eventsType: Int = 0
    private var eventsRandomId: String? = null
    private var eventId: Int? = null
    private var eventsPasscode: Int = 0
    internal var mToolbar: Toolbar? = null
    private var eventsUrl: String? = null
    var projectFolder: File? = null


    var tmp: Bitmap? = null
    var resized: Bitmap? = null
    var result: Bitmap? = null
    var mergedImages: Bitmap? = null
    private var pageBitmap: Bitmap? = null
    var sampleBitmap: Bitmap? = null
    var indexvalue: Int? = 0

    /**
     * File names relative to the main folder; every loader walks this list and uses each name as
     * its bitmapHashMap key.
     */
    var imageNamesArrayList: ArrayList<String> = ArrayList()
    var imageNamesArrayListSize: Int = 0
    /**
     * LinkedHashMap keeps insertion order, so the synchronous loaders leave entries in list order,
     * while Picasso entries follow completion order; a repeated name overwrites its earlier
     * bitmap.
     */
    var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    var loadBitmap: Bitmap? = null
    var totalAlbumPaperSize: Int = 0
    var totalUndownloadedImages: Int? = 1
    var totalDownloadedImages: Int? = null
    var onBackPressedValue: Boolean = false
    var numberOfHalfImages: Int = 0

    internal var mContext: Context? = null


    internal var viewPager: ViewPager? = null

    var length = 0
    var k = 0

    var mPlayer: MediaPlayer? = null
    var musicPlay = false
    internal var isFABOpen: Boolean = false
    var isAlbumVisible: Boolean = false

    /**
     * Passes the constant 2 with the album id, database helper and context to ImageIdsBuilder;
     * albumId, dbHelper and mContext must already be set, or the !! operators throw
     * NullPointerException.
     */
    override fun getJsonObject(): JsonObject {
        AppUtils.logMessage("getJsonObject", AppConfig.PageStatus.getBook() + " " + eventId + " ")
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

    fun listenNetworkState() {
        val networkStateLiveData = NetworkStateLiveData(applicationContext)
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

            } as MaybeOnSubscribe<Bitmap>)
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

            } as ObservableOnSubscribe<Bitmap>)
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

    var mStateOfCurl = "0"


    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    /**
     * Cleared in onBackPressed to mark that the activity is leaving the foreground.
     */
    var isActivityForeground = true

    var mWakeLock: PowerManager.WakeLock? = null
    var isMusicStopped = false

}
