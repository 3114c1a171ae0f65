/*
 * Shows an album's photos in a page-curl view, building its list of image file names from database
 * queries run with runBlocking, which blocks the calling thread until each query returns.
 * setImagesInImageArrayList1 fills imageNamesArrayList and groups names into two-slot pairs in
 * albumImagesMap keyed by list order. setDecodedImageInBitmap fills the page once
 * decodedImagesCount reaches the list size plus one. setPercent refreshes imageCache1 entries
 * keyed by file name and drives a download progress bar, releasing the wake lock at 100 percent.
 * setOriginalUrl saves URLs and relaunches the screen with the same extras.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import g.g0.f_2
import kotlinx.coroutines.runBlocking

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap

class GalleryCurlActivity() : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
    ApiResponseListener, PhotoMarker {
    /**
     * Set from fetchTotalAlbumPaperSize at the end of setImagesInImageArrayList1.
     */
    private var totalAlbumPaperSize: Int = 0
    var a: Int = 1
    var indexvalue: Int? = 0
    internal var isFABOpen: Boolean = false
    internal var mToolbar: Toolbar? = null
    lateinit var curl: CurlView
    internal var mContext: Context? = null

    var albumName: String? = null
    var albumId: Int? = null
    lateinit var albumSize: String
    private var albumType: Int? = null
    var lastUpdatedAt: Int? = null
    var orientation: String? = null
    var eventsRandomId: String? = null
    var eventsPasscode: Int = 0
    var eventsUrl: String? = null
    var eventsType: Int = 0
    var eventId: Int? = null
    var music: String? = null
    var filePath: String? = null
    var filePath1: String? = null
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    var guideView: Boolean = false
    var guideView1: Int = 0
    var musicPlay: Boolean = false
    var isMusicStopped: Boolean = false
    var mPlayer: MediaPlayer? = null
    var mWakeLock: PowerManager.WakeLock? = null
    var image: File? = null
    var image1: File? = null
    /**
     * Compared in setDecodedImageInBitmap; the page is filled only when this equals
     * imageNamesArrayList.size plus one.
     */
    var decodedImagesCount: Int = 0
    var numberOfHalfImages: Int = 0
    var folderPath: String? = null
    var imageNames: List<ClickedAlbumImagesList>? = null
    /**
     * Numerator of the progress percent; forced to 1 when the query returns no rows.
     */
    private var totalDownloadedImages: Int? = null
    /**
     * Divisor of the progress percent, overwritten by queryUndownloadedCount before each division.
     */
    private var totalUndownloadedImages: Int? = 1
    var imageNamesArrayList: ArrayList<String> = ArrayList()
    var imageNamesArrayListSize: Int = 0
    var imageArrayList: ArrayList<String> = ArrayList()
    var bitmapHashMap: LinkedHashMap<String,Bitmap> = LinkedHashMap()
    var bitmapHashMap1: LinkedHashMap<String,SoftReference<Bitmap>> = LinkedHashMap()
    /**
     * A value of 1 selects the landscape variant when hiding the progress bar.
     */
    private var albumOrientation: Int = 0
    var cache: BitmapCache? = null
    var imageDecodeImage: ImageDecodeImage? = null
    /**
     * Keyed by file name, meaning image plus image_extension; entries are removed before each put
     * so a new bitmap replaces the old one.
     */
    var imageCache1: DiskImageCache? = null
    var currentIndexValue: Int = 0

    var curlViewGoneThread: Thread? = null

    var onBackPressedValue: Boolean = false
    var canvas: Canvas? = null
    internal var dbHelper: DatabaseHelper? = null
    var tmp: Bitmap? = null

    var clickedPosition: Int = 0
    var i: Int = 0
    var k: Int = 0
    var length: Int = 0
    var mStateOfCurl: String = "0"
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    /**
     * Key is list_order as a string; value always holds exactly two slots, 0 and 1.
     */
    private var albumImagesMap: LinkedHashMap<String,ArrayList<String>> = LinkedHashMap()
    var insufficientStorage: Boolean = true
    var mergedImages: Bitmap? = null
    var loadBitmap: Bitmap? = null
    /**
     * Gates the end-of-download steps in setPercent.
     */
    private var isActivityForeground: Boolean = true

    var curlViewWidth: Int? = null
    var curlViewHeight: Int? = null

    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap){
        imageCache1?.put(imageName,tmp)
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
                    if (f_2.a(item.name, "a", false)) {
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
                    if (f_2.a(item.name, "a", false)) {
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
            imageCache1?.put(imageUrl, tmp)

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
            if (mWakeLock!!.isHeld()) {
                AppUtils.logMessage("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")

                mWakeLock!!.release();
            }
        }
    }

}
