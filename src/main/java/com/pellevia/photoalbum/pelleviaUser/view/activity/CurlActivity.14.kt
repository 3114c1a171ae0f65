/*
 * Downloads album photos on a background thread, saves them under the app's external files folder,
 * keeps a decoded copy in bitmapHashMap and records each result through dbHelper, then calls
 * setPercent on the main thread. CacheAsyncTask runs one operation on imageCache1, chosen by the
 * Int message code passed as its first parameter. SizeChangedObserver switches the curl view
 * between one-page and two-page layout as its shape changes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.StrictMode
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

@Suppress("DEPRECATION")
class CurlActivity() : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {
    /**
     * A when runs the first branch whose value equals the code, so message codes that share a
     * value only ever reach the earlier cache operation.
     */
    private var MESSAGE_CLEAR: Int = 0
    private var musicState: Int = 0
    private var pageBitmap: Bitmap? = null
    var imageCache1: DiskImageCache? = null
    private var length: Int = 0
    private var currentPage: Int = 1
    private val MESSAGE_INIT_DISK_CACHE: Int
    private val MESSAGE_FLUSH: Int
    private val MESSAGE_CLOSE: Int

    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String?>() {

        /**
         * params[0] is the image file name, used both in the download URL after the sample folder
         * and as the saved file's name.
         */
        override fun doInBackground(vararg params: String): String? {
            val sample = resources.getString(R.string.sample)
            val imageName = params[0]
            val path = getExternalFilesDir(null)
            val myDir = File(path?.toString(), resources.getString(R.string.main_folder_name))

            // mkdir creates only one directory level, so the main folder must exist before the
            // sample subfolder can be made inside it.
            if (!myDir.exists()) {
                myDir.mkdir()
            }

            val myDir1 = File(myDir, sample)
            if (!myDir1.exists()) {
                myDir1.mkdir()
            }

            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val myurl = InvitationConfig.getAlbumPhotosUrl() + sample + imageName
                val url = URL(myurl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true

                connection.connect()
                val inputstream = connection.inputStream
                // If the stream can't be decoded, bitmap is null and the compress call below
                // throws, so the catch marks the image 0.
                val bitmap = BitmapFactory.decodeStream(inputstream)
                val finaldest = File(myDir1, imageName)
                val fos = FileOutputStream(finaldest)
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The extension starts after the first dot, so "a.b.jpg" gives "b.jpg", which
                // still matches jpg; with no dot the index is 0 and the whole name is tested. An
                // unmatched extension compresses nothing, so an empty file is written.
                val extIndex = imageName.indexOf(".", 0, false) + 1
                val ext = imageName.substring(extIndex, imageName.length)
                if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("webp")) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                }
                val byteArray = byteArrayOutputStream.toByteArray()
                fos.write(byteArray)

                fos.close()
                val fileimg = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageName) // pass your folder name and image name
                val totalImg = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageName) // pass your folder name and image name
                val bitmap1 = BitmapFactory.decodeFile(totalImg.absolutePath)
                val bitmap4 = BitmapFactory.decodeFile(fileimg.absolutePath)
                // If fileimg can't be decoded, createBitmap throws and the catch marks the image
                // 0, so markOriginal(1) is reached only when every step above succeeded.
                bitmapHashMap.put(imageName, Bitmap.createBitmap(bitmap4))
                dbHelper!!.markOriginal(1, imageName)
                dbHelper!!.insertDownloadedImage(imageName)

            } catch (e: Exception) {
                AppUtils.logMessage("Exception : ", "" + e.message)
                dbHelper!!.markOriginal(0, imageName)
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("Exception : ", "" + e.message)
                dbHelper!!.markOriginal(0, imageName)
            }
            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // This runs on the main thread after every download, whether it succeeded or failed.
            setPercent()
        }
    }

    inner class CacheAsyncTask : AsyncTask<Any, Void?, Void>() {

        override fun doInBackground(vararg params: Any): Void? {
            // The first argument must be an Int, since any other type makes this cast throw; when
            // imageCache1 is null, no branch does anything.
            val data = params[0] as Int
            when (data) {
                MESSAGE_CLEAR -> {
                    imageCache1?.clear()
                }
                MESSAGE_INIT_DISK_CACHE -> {
                    imageCache1?.init()
                }
                MESSAGE_FLUSH -> {
                    imageCache1?.flush()
                }
                MESSAGE_CLOSE -> {
                    imageCache1?.close()
                }
            }
            return null
        }

    }

    private inner class SizeChangedObserver : CurlView.SizeChangeListener {
        override fun onSizeChanged(width: Int, height: Int) {
            // A 1920x1080 view is wider than tall and gets mode 2 with no margins; a square or
            // portrait view gets mode 1 with 10% margins on each side.
            if (width > height) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }
}
