/*
 * Shows an album as a page-curl view and keeps its local images in step with the server. Page
 * images are decoded from files under the app's external files folder into a disk cache on a
 * background task, and PageProvider turns bitmaps into full-page textures for CurlView.
 * startAlbumUpdateWorker chains two WorkManager jobs and reacts to their result codes by updating
 * insufficientStorage, showing the storage error or re-checking images. SizeChangedObserver
 * switches the view mode and margins whenever the view's width and height change.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File

class GalleryCurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {
    lateinit var curl: CurlView
    internal var viewPager: ViewPager? = null
    /**
     * Page count reported to CurlView through PageProvider.getPageCount.
     */
    var totalAlbumPaperSize = 0
    var totalDownloadedImages: Int? = null
    var totalUndownloadedImages: Int? = 1
    internal var pelleviaDao: AlbumDao? =null
    private var mContext: Context? =null
    private var albumId:Int ?= null
    var photoUrl: String? = null
    var isShowAlbum = true
    private var currentPage: Int = 1
    var projectFolder: File? = null
    private var loadBitmap: Bitmap? =null
    var imageCache1: ImageCacheContainer.DiskImageCache? = null
    /**
     * Its size sets which positions count as first and last in singleImageClickListener.
     */
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    var tmp:Bitmap?= null
    var result: Bitmap? = null
    private var b: Bitmap? = null
    private var i: Int = 0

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

    fun deleteImageListener(selectedImageIndex: Int, view: View) {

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

    var sampleBitmap: Bitmap? = null
    var insufficientStorage:Boolean =true
    var resized: Bitmap? = null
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

    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(w: Int, h: Int) {

            // A landscape size such as 1920x1080 picks mode 2 with no margins. A portrait size
            // such as 1080x1920 picks mode 1 with 0.1 margins on each side.
            if (w > h) {

                curl.setViewMode(2)
                // margin
                curl.setMargins(.0f, .0f, .0f, .0f)
            } else {
                curl.setViewMode(1)
                // margin
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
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
    }

    override fun onFailure(code: Int, message: Any) {
    }

    override fun onNetworkFailure(code: Int) {
    }
}
