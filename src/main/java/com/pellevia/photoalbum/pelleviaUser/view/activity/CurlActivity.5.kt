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
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.animation.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {
    /**
     * Every database method below dereferences this with !!, so it must be set first.
     */
    internal var dbHelper: DatabaseHelper? = null
    /**
     * Key for every local query and the value sent to the API; getCurlActivityData also overwrites
     * it with the album_id column of the joined row.
     */
    var albumId: Int? = null
    var eventId: Int? = null
    var albumOrientation = 0
    var albumType: Int? = null
    internal var albumName: String? = null
    /**
     * Assigned only inside getCurlActivityData's row loop, so reading it before a row has been
     * read throws UninitializedPropertyAccessException.
     */
    lateinit var albumSize: String
    var a = 1
    var eventsRandomId: String? = null
    var eventsPasscode = 0
    var eventsType = 0
    var imageNames: Cursor? = null
    var eventsUrl: String? = null
    var filePath: String? = null
    var decodedImagesCount = 0
    var guideView = false
    var guideView1 = 0
    var lastUpdatedAt: Int? = null
    var cache: BitmapCache? = null
    var imageDecodeImage: ImageDecodeImage? = null
    /**
     * Insertion order matters here, because getBitmapFromIndex turns a page index into the key at
     * that position.
     */
    var bitmapHashMap = linkedMapOf<String, Bitmap>()
    var bitmapHashMap1 = linkedMapOf<String,SoftReference<Bitmap>>()
    var curlViewWidth: Int? = null
    var curlViewHeight: Int? = null

    var music: String? = null
    var orientation: String? = null
    var imageArrayList = arrayListOf<String>()
    var clickedPosition = 0
    var b: Bitmap? = null
    lateinit var curl: CurlView
    var y: Bitmap? = null
    var curlViewGoneThread: Thread? = null
    var currentIndexValue = 0
    var albumImagesMap = linkedMapOf<String, ArrayList<String>>()
    var canvas: Canvas? = null
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    var folderPath: String? = null
    var image: File? = null
    var filePath1: String? = null
    var image1: File? = null
    /**
     * Must be set before getBitmapFromIndex1 runs, since that method dereferences it with !!.
     */
    var imageCache1: DiskImageCache? = null
    var afd: AssetFileDescriptor? = null
    var i = 0

    /**
     * Builds a guide bubble aimed at the back-arrow button, with an empty dismiss listener; the !!
     * on each drawable throws if that resource cannot be loaded.
     */
    fun bubbleShowbackPressLandscapeView(): GuideView {

        val view = GuideView(this)
        view.title = getString(R.string.back_press_title)
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        view.backArrowIcon = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow)!!
        view.setFailureIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        view.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        view.targetView = findViewById<FloatingActionButton>(R.id.back_arrow_fab)
        view.setOnDismissListener { }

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

        val bitmap = bitmapOriginal.copy(bitmapOriginal.config, true)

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
        val logo2 = logo.copy(logo.config,true)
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


}
