package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.StrictMode
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.callbacks.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.callbacks.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class CurlActivity1 : AppCompatActivity(), ActivityCallback, AlbumImageListener,ProgressListener,
    ApiResponseListener {

    lateinit var size: String
    private var currentIndex: Int = 0

    private var length: Int = 0
    private var totalUndownloadedImages: Int? = 1
    private var totalDownloadedImages: Int? = null
    var imageNamesArrayList= ArrayList<String>()
    private var canvas: Canvas? = null
    private var albumId: Int? = null
    private var columnCount: Int = 1
    internal var dbHelper: DatabaseHelper? = null
    lateinit var curl: CurlView


    @SuppressLint("SetTextI18n")
    fun setPercent(){
        val cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        // The number of album ids acts as the total and the number of original images as the
        // downloaded count, so progress is downloaded*100/total.
        totalUndownloadedImages= dbHelper!!.getAlbumImageIds(albumId!!).count
        totalDownloadedImages = cursor.count
        if(totalDownloadedImages!=null){
            // A zero count is shown as 1 so the bar never reads 0%; e.g. 0 of 40 gives 1*100/40 =
            // 2%.
            if (totalDownloadedImages== 0)
                totalDownloadedImages = 1
        }

        var progress = 1
        try {
            // A total of 0 throws ArithmeticException here, and progress then stays at 1.
            progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        }catch (e:ArithmeticException){
            AppUtils.logMessage("DownloadImagesFragment :",e.message.toString())
        }
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
        findViewById<TextView>(R.id.progress_textView).text = "$progress%"

        // Every progress update queues the next round of downloads, so the loop runs until no
        // undownloaded URL is left.
        getUndownloadedUrls()

    }

    fun deleteImageListener(position: Int, it: View) {}

    override fun onFailure(requestCode: Int, response: Any) {}

    override fun onNetworkFailure(requestCode: Int) {}

    fun setGifImage() {}

    fun startServiceForUpdateAlbum() {}

    private inner class PageProvider : CurlView.CurlPageProvider {

        private fun loadBitmap(width: Int, height: Int, index: Int, mBitmap: Bitmap): Bitmap {
            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            b.eraseColor(Color.WHITE)

            val c = Canvas(b)


            val d = BitmapDrawable(resources, mBitmap)

            val margin = 0
            val border = 0
            // With margin and border at 0 the frame is the full page, so the brown fill is covered
            // wherever the picture is opaque and shows only through transparent areas.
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

        private fun loadBitmap1(width: Int, height: Int, index: Int, mBitmap: Bitmap): Bitmap {
            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            b.eraseColor(Color.WHITE)

            val c = Canvas(b)


            val matrix = Matrix()
            // A horizontal flip so the picture reads the right way round once the page turns over
            // and its back is drawn.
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



        override fun getCurlState(left: String?) {
            // A null state is stored as "0", so updatePage always takes one of its two naming
            // branches for a known state.
            mStateOfCurl=left?:"0"
        }

        override fun getPageCount(): Int {
            // Two images per page plus one extra; e.g. 10 images give 6 pages, with the last page
            // showing only a back side.
            return imageNamesArrayListSize/2 +1
        }


        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {

            setCurrentIndexValue(index)

            // In state "0" a middle page index maps to images (index+1)*2-2 and (index+1)*2-1, one
            // pair ahead of state "1"; e.g. index 2 names images 4 and 5 here but 2 and 3 in state
            // "1".
            if (mStateOfCurl=="0") {
                if(index==0){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index+1]) }
                else if(index==imageNamesArrayListSize/2){
                    PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[index*2-2])
                    PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[index*2-1])
                }else{
                    // Only this branch guards the lookup, because the shifted pair can run past
                    // the end of the list on the page before the last.
                    try {
                        PrefsHelper.putString2(mContext!!,"imageNameFirst",imageNamesArrayList[(index+1)*2-2])
                        PrefsHelper.putString2(mContext!!,"imageNameSecond",imageNamesArrayList[(index+1)*2-1])
                }catch (e:IndexOutOfBoundsException){
                        AppUtils.logMessage("CurlActivity ERROR: ",e.message.toString())
            }

                }
            } else if (mStateOfCurl=="1") {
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
                // The first page has a picture only on its front; its back is a flat grey.
                if (index == 0) {
                    page.setBitmap(
                        loadBitmap(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index)
                        ), 1
                    )
                    page.setColor(Color.rgb(180, 180, 180), 2)
                }
                else if (index != 0 && index == 1 && index!=imageNamesArrayList.size/2+1) {
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index)
                        ), 1
                    )
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + 1)
                        ), 2
                    )

                }
                 else if (index != 0 && index != 1 && index % 2 != 0 && index!=imageNamesArrayList.size / 2) {
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index + index - 1)
                        ), 1
                    )
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index)
                        ), 2
                    )
                }

                else if (index != 0 && index%2==0 && index != imageNamesArrayList.size / 2) {
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index)
                        ), 2
                    )
                    page.setBitmap(
                        loadBitmap(
                            width, height, index
                            , getBitmapFromIndex(index + index-1)
                        ), 1
                    )
                }
                // The last page reuses image 2*index-1 on its back and leaves the front grey; this
                // check runs after the chain above, so it can overwrite a side already set for the
                // same index.
                if (index==imageNamesArrayList.size/2){
                    page.setBitmap(
                        loadBitmap1(
                            width, height, index
                            , getBitmapFromIndex(index + index-1)
                        ), 2
                    )
                    page.setColor(Color.rgb(180, 180, 180), 1)
                }
                // Recorded only when every bitmap loaded; an out-of-range image leaves the
                // previous value in place.
                indexvalue=index
            }catch (e:IndexOutOfBoundsException){
                AppUtils.logMessage("CurlActivity :",e.message.toString())
            }catch (e:Exception){
                AppUtils.logMessage("CurlActivity :",e.message.toString())
            }
        }
        }


    /**
     * CurlView size changed observer.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(width: Int, height: Int) {
            // Landscape shows two pages side by side, portrait a single page.
            if (width > height) {
                // viewMode 2 shows two pages side by side and drops the margins; portrait leaves a
                // 10% margin on each side.
                curl.viewMode = 2
                curl.setMargins(.0f, .0f, .0f, .0f)
            } else {
                curl.viewMode = 1
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    inner class DownloadImagesAsyncTast: AsyncTask<String,Int?,String?>(){


        override fun doInBackground(vararg params: String): String? {
                val samplefile = resources.getString(R.string.sample)

                val imageName = params[0]
                // Images are saved under the app's external files dir, inside the main folder and
                // then a sample subfolder.
                val dir = File(getExternalFilesDir(null)?.toString(),resources.getString(R.string.main_folder_name))
                if (!dir.exists())
                    dir.mkdir()
                val file=File(dir,samplefile)
                if(!file.exists())
                    file.mkdir()

                try {
                    // permitAll lifts StrictMode's network-on-thread check for the current thread
                    // only.
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    // The URL is the album photo base, the sample name and the image name joined
                    // with no separator.
                    val urlConnection = URL("${InvitationConfig.albumPhotosUrl}$samplefile$imageName")
                    val connection: HttpURLConnection = urlConnection.openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()

                    var yourBitmap = BitmapFactory.decodeStream(connection.inputStream)

                    val saveFile = File(file,imageName as String?)
                    val ostream = FileOutputStream(saveFile)
                    val stream = ByteArrayOutputStream()
                    // The extension is taken after the first dot; e.g. "a.b.jpg" gives "b.jpg",
                    // which still matches by endsWith. A name with no dot yields the whole name.
                    val indexOfDot = imageName.indexOf(".", 0, false)
                    val extension = imageName.substring(indexOfDot + 1, imageName.length)
                    if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
                        yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    } else if (extension.endsWith("png")) {
                        yourBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    } else if (extension.endsWith("webp")) {
                        yourBitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream)
                    }
                    // Quality 100 is ignored for PNG. With an unknown extension nothing is
                    // compressed, so an empty file is written.
                    ostream.write(stream.toByteArray())
                    ostream.close()
                    val completePath= getString(R.string.main_folder_name)+"/"+imageName
                    val file=File(getExternalFilesDir(null),completePath)
                    val thumbPath= getString(R.string.main_folder_name)+"/"+"thumb"+"/"+imageName
                    val thumbFile=File(getExternalFilesDir(null),thumbPath)
                    val thumb= BitmapFactory.decodeFile(thumbFile.absolutePath)
                    if(file!=null){
                        // The decode reads the main-folder path, not the sample folder just
                        // written, so it can return null; createBitmap below then throws and the
                        // image is marked not original.
                        yourBitmap= BitmapFactory.decodeFile(file.absolutePath)
                    }

                    bitmapHashMap.put(imageName,Bitmap.createBitmap(yourBitmap))
                    dbHelper!!.markOriginal(1,imageName)
                    dbHelper!!.insertDownloadedImage(imageName)


                } catch (e: Exception) {
                    AppUtils.logMessage("Exception : ",e.message.toString())
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // reset the flag as well.
                    dbHelper!!.markOriginal(0,params[0])
                } catch (e:OutOfMemoryError){
                    AppUtils.logMessage("Exception : ",e.message.toString())
                    dbHelper!!.markOriginal(0,params[0])
                }

            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            // Runs on the main thread after each download, updating the bar and starting the next
            // batch.
            setPercent()
        }
    }


}
