package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.PowerManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.interfaces.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.interfaces.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.bitmap.BitmapUtils as BitmapDecoder
import java.io.File

/**
 * Shows an album as a page curl view, tracks download progress of its images and refreshes the
 * album through chained background workers.
 */
class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener {

    internal var mToolbar: Toolbar? = null

    internal var viewPager: ViewPager? = null

    lateinit var curl: CurlView

    var k: Int = 0

    private var columnCount = 1
    private var dbHelper: DatabaseHelper? = null

    private var imageNames: Cursor? = null
    var isShowAlbum: Boolean = true
    private var albumOrientation: Int = 0


    var indexvalue: Int? = 0

    private var imageNamesArrayList: ArrayList<String> = ArrayList()

    private var imageNamesArrayListSize: Int = 0

    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()

    internal var mContext: Context? = null

    var totalUndownloadedImages: Int? = 1
    var totalDownloadedImages: Int? = null

    private var albumId: Int? = null


    var orientation: String? = null

    var lastUpdatedAt: Int? = null

    var mStateOfCurl: String = "0"

    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    var mergedImages: Bitmap? = null

    var musicPlay: Boolean = false

    var mPlayer: MediaPlayer? = null

    var music: String? = null

    var onBackPressedValue: Boolean = false

    var resized: Bitmap? = null
    var result: Bitmap? = null

    lateinit var size:String

    var mWakeLock: PowerManager.WakeLock? = null
    var insufficientStorage=true
    var length: Int = 0

    var photoUrl: String?=null

    var projectFolder: File?=null


    override fun singleImageClickListener(position: Int, imageUrl: ArrayList<String>) {
        curl.setCurrentIndex(position)
        if (position == 0) {
            //do nothing
        } else if (position == mergedBitmapImageNameArrayList.size - 1) {
            //do nothing
        } else {
            // Interior page position maps to two images: position 1 reads entries 0 and 1,
            // position 2 reads 2 and 3. The first and last pages are single and store nothing.
            PrefsHelper.putString2(mContext!!, "imageNameFirst", imageNamesArrayList[position * 2 - 2])
            PrefsHelper.putString2(mContext!!, "imageNameSecond", imageNamesArrayList[position * 2 - 1])
        }
    }


    /**
     * Rebuilds the image name list from the ordered album query, joining the first two columns of
     * each row into one name.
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
            // After the removal and re-append, the earliest ordered image sits last, so the list
            // runs from the second image onward with the first at the back.
            val backImage: Int=imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val backImageString= imageNamesArrayList[0]
            imageNamesArrayList.removeAt(backImage)
            imageNamesArrayList.add(imageNamesArrayList.size,backImageString)
        }catch(ex:IndexOutOfBoundsException){
            AppUtils.logMessage("CurlActivity:",ex.message.toString())
        }
    }

    /**
     * Called as each image arrives. Decodes the full image when present, otherwise the thumbnail,
     * caches it by name and updates the progress bar.
     */
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        var bitmap: Bitmap?

        val image = File(getExternalFilesDir(null), "${this@CurlActivity1.getString(R.string.main_folder_name)}/$imageUrl")
        if (image.exists()) {
            try{
            // Files larger than the decoder's maximum size are decoded with sampling to limit
            // memory use.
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

            // The thumbnail is always decoded at full size here, and that result is the one kept.
            bitmap = BitmapFactory.decodeFile(image.absolutePath)
        }

        if (bitmap != null) {
            // A copy is cached so the entry does not depend on the decoded bitmap.
            bitmapHashMap.set(imageUrl, Bitmap.createBitmap(bitmap))
        }


        val cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)

        val downloadedCursor = dbHelper!!.getAlbumImageIds(albumId!!)
        totalUndownloadedImages = downloadedCursor.getCount()
        totalDownloadedImages = cursor.count

        // Forces a nonzero count so the bar never shows 0% once an image has arrived.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }

        var percentage: Int

        try {

            // Integer percentage: 3 originals out of 12 ids gives 3 * 100 / 12 = 25. A zero id
            // count throws and falls back to 1%.
            percentage = totalDownloadedImages!! * 100 / totalUndownloadedImages!!

        } catch (ex: ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :", ex.message.toString())
            percentage = 1

        }

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        progressBar.progress = percentage

        val progressText = findViewById<TextView>(R.id.progress_textView)
        progressText.text = "$percentage%"


        // At 100% the bar is hidden according to the album orientation, where 1 uses the landscape
        // layout.
        if(percentage>=100){
            if(albumOrientation==1){
                setInvisibleProgressBarIfLandscape()

            }else{
                setInvisibleProgressBar()
            }

            // The wake lock is released only if still held, since releasing an unheld lock throws.
            if (mWakeLock!!.isHeld) {
                AppUtils.logMessage("CurlActivityLandscape: ","inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock!!.release()
            }
        }


    }

    /**
     * A logged-in user, or an album whose event permits it, gets a share chooser with the album
     * link and passcode. Anyone else is sent to log in.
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
     * Chains an album update worker before the undownloaded image URL worker, so URLs are fetched
     * only after the update finishes successfully.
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
        // Passes the current storage flag so the image worker knows whether the last run reported
        // insufficient storage.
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

        // With beginWith and then, the second request runs only if the first succeeds. A failure
        // in the first ends the chain.
        workManager
                .beginWith(updateAlbumRequest)
                .then(getImagesRequest)
                .enqueue()


        // Both observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        workManager
                .getWorkInfoByIdLiveData(updateAlbumRequest.id)
                .observe(this@CurlActivity1, Observer { workInfo ->
                    AppUtils.logMessage("CurlActivityWorker",workInfo.toString())
                    val status = workInfo!!.state
                    val outputData = workInfo.outputData
                    when (status) {
                        WorkInfo.State.SUCCEEDED -> {

                        // An output code of 4 marks insufficient storage. Any other value clears
                        // that state.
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

                            // Code 1 means new images are available to check, and 4 means storage
                            // ran out. Codes 2, 3 and 5 need no action here, and anything else
                            // resets the storage flag.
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




}
