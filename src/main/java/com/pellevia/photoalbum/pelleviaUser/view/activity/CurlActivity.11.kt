/*
 * Shows an album as curl pages and keeps its images in sync in the background.
 * startAlbumUpdateWorker chains two WorkManager jobs, an album update followed by a fetch of
 * undownloaded image URLs, and watches each job's output codes to flag a storage shortage or start
 * an image check. updatePage11 turns a curl page index into a pair of image names stored in
 * PrefsStore, then sets images or a grey colour on both sides of the page. setPercent reads counts
 * from DatabaseHelper to show download progress. albumId, dbHelper and mContext are dereferenced
 * with !!, so they must be set before these methods run.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper as PrefsStore
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.util.ArrayList

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener,
        ApiResponseListener, PhotoMarker {
    /**
     * Must be non-null before startAlbumUpdateWorker or setPercent, which both read it with !! and
     * throw otherwise.
     */
    private var albumId: Int? = null
    private var currentPage = 1
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    /**
     * Sent to the download job as its "storage" input; the observers set it false when a job
     * reports code 4 and true for codes they do not handle.
     */
    private var insufficientStorage: Boolean = true
    /**
     * Used as the divisor in setPercent.
     */
    private var totalUndownloadedImages: Int? = 1
    private var totalDownloadedImages: Int? = null
    lateinit var curl: CurlView

    /**
     * Selects which index-to-name mapping updatePage11 uses; any value other than "0" or "1" skips
     * storing names.
     */
    var mStateOfCurl: String? = "0"
    /**
     * Half of this value is the page index that updatePage11 treats as the last page.
     */
    private var imageNamesArrayListSize: Int = 0
    private var currentIndexValue: Int = 0
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var loadBitmap: Bitmap? = null
    private var pageBitmap: Bitmap? = null
    /**
     * Holds the last index whose page textures were set without an exception.
     */
    private var indexvalue: Int? = 0
    private var dbHelper: DatabaseHelper? = null
    private var mContext: Context? = null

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
                            setInsufficientStorage(false)
                            showStorageError()
                        }
                        else -> setInsufficientStorage(true)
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
                            setInsufficientStorage(false)
                            showStorageError()
                        }
                        5 -> {
                        }
                        else -> setInsufficientStorage(true)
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
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)), 1)
                    page.setColor(Color.rgb(180, 180, 180), 2)

                } else if (index != 0 && index == 1 && index != imageNamesArrayList.size / 2 + 1) {
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)), 1)
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + 1)), 2)
                } else if (index != 0 && index != 1 && index % 2 != 0 && index != imageNamesArrayList.size / 2) {
                    //index: 3,5,7,9........
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), 1)
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)

                } else if (index != 0 && index % 2 == 0 && index != imageNamesArrayList.size / 2) {
                    //index: 2,4,6,8,10.........
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
                    page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), 1)
                }

                // The page at size/2 runs after the branches above and shows image 2i-1 on side 2
                // with grey on side 1; with ten names, index 5 shows image 9.
                if (index == imageNamesArrayList.size / 2) {
                    page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index - 1 + index)), 2)
                    page.setColor(Color.rgb(180, 180, 180), 1)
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
}
