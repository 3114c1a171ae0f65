/*
 * Shows an album as a page-curl book and prepares the images and music it needs in background
 * tasks. PageProvider answers CurlView with the page count and curl state, and it draws a page
 * bitmap onto a fixed-size canvas, either as is or mirrored. BitmapDecodeImage decodes the named
 * image files into bitmapHashMap once and then calls fillPage on the main thread. ImageDecodeImage
 * decrypts the same names into the disk image cache and stops between files when cancelled.
 * DownloadAlbumMusic fetches the album audio file, and its result decides whether the local file
 * or the asset is played.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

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
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.ActivityCallback
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumImageListener
import com.pellevia.photoalbum.pelleviaUser.marker.PhotoMarker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.ImageCacheContainer
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class CurlActivity : AppCompatActivity(), ActivityCallback, AlbumImageListener, ProgressListener, ApiResponseListener, PhotoMarker {

    private var musicState: Int = 1

    var eventId: Int? = null

    /**
     * Cleared by BitmapDecodeImage on its first run, so the file decode happens at most once until
     * something sets it true again.
     */
    var isShowAlbum = true
    /**
     * Receives decrypted bitmaps from ImageDecodeImage, keyed by file name; while it is null the
     * ?. calls skip every remove and put.
     */
    var imageCache1: ImageCacheContainer.DiskImageCache? = null
    private var loadBitmap: Bitmap? = null
    private var bitmapFromUrl: Bitmap? = null

    private var pageBitmap: Bitmap? = null

    private var currentIndex: Int = 0

    /**
     * Gives CurlView its page count and curl state, and builds each page image at the exact width
     * and height it asks for.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {

        private fun loadBitmap(width: Int, height: Int, index: Int, pgBitmap: Bitmap): Bitmap {

            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap")

            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)
            val d = BitmapDrawable(resources, pgBitmap)

            val margin = 0
            val border = 0
            val r = Rect(margin, margin, width - margin, height - margin)

            val backgroundPaint = Paint()
            backgroundPaint.color = Color.rgb(151, 124, 83)

            // Margin is 0, so r covers the whole bitmap and the brown fill hides the white erase.
            // The page image is then stretched to width × height whatever its own shape, so a
            // 1000×500 image on a 600×800 page is drawn at 600×800.
            c.drawRect(r, backgroundPaint)

            val imageMargin = border
            // imageMargin equals border, so these insets shrink the image box by that many pixels
            // on each side. At 0 they leave r unchanged; a border of 10 on a 600×800 page would
            // draw the image at 580×780 from (10,10) with brown around it.
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin

            // The bounds must be set before draw, because BitmapDrawable scales its bitmap to fill
            // its bounds.
            d.run { bounds = r }
            d.draw(c)

            return b
        }

        // Draws the page bitmap mirrored horizontally.
        private fun loadBitmap1(width: Int, height: Int, index: Int, pgBitmap: Bitmap): Bitmap {

            AppUtils.logMessage("CurlActivity: ", "inside PageProvider loadBitmap 1")

            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)

            val matrix = Matrix()
            // Scaling x by -1 mirrors the pixels. createBitmap with this matrix returns a new
            // bitmap of the same size and leaves pgBitmap as it was; filter true smooths the
            // resampling.
            matrix.preScale(-1F, 1F)
            val reversedBitmap = Bitmap.createBitmap(pgBitmap, 0, 0, pgBitmap.width, pgBitmap.height, matrix, true)

            val d = BitmapDrawable(resources, reversedBitmap)

            val margin = 0
            val border = 0
            val r = Rect(margin, margin, width - margin, height - margin)

            val backgroundPaint = Paint()
            backgroundPaint.color = Color.rgb(151, 124, 83)

            c.drawRect(r, backgroundPaint)

            val imageMargin = border
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin

            d.run { bounds = r }
            d.draw(c)

            return b
        }

        override fun getCurlState(state: String?) {
            // A null state is stored as "0", so this path never writes null into mStateOfCurl.
            mStateOfCurl = state ?: "0"
        }

        override fun getPageCount(): Int {
            // Read on every call, so a change to totalAlbumPaperSize shows up the next time
            // CurlView asks.
            return totalAlbumPaperSize
        }
    }

    inner class BitmapDecodeImage() : AsyncTask<String, Int, String>() {

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Runs on the main thread after doInBackground returns, even when an error was caught,
            // so fillPage may see a map filled only up to the failing name.
            fillPage()
        }

        override fun doInBackground(vararg params: String?): String? {

            try {


                if (isShowAlbum) {
                    isShowAlbum = false

                    imageArrayList.clear()

                    var count = 0
                    for (`val` in imageNamesArrayList) {

                        AppUtils.logMessage("CurlActivty:", "inside getModelList: " + imageNamesArrayList[count])

                        val fName = imageNamesArrayList[count]

                        // Looks first under main_folder_name in the app's external files
                        // directory, and then under its thumb subfolder.
                        var file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)

                        // Falls back to the thumbnail when the full image is missing.
                        if (!file.exists()) {
                            file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + fName)

                        }

                        // decodeFile returns null for an unreadable file. createBitmap then throws
                        // the NullPointerException caught below, which ends the loop for all the
                        // names that follow.
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)

                        // Stores a copy keyed by file name; a repeated name overwrites the earlier
                        // entry.
                        bitmapHashMap.put(fName, Bitmap.createBitmap(bitmap))
                        count++
                    }

                    AppUtils.logMessage("Step", "4")
                    AppUtils.logMessage("Step", "7")
                }


            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("CurlActivity : ", "error : " + e.message)

            } catch (e: NullPointerException) {
                AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)

            }


            return null
        }

    }


    /**
     * Fills imageCache1 from encrypted files and does nothing once it finishes.
     */
    inner class ImageDecodeImage() : AsyncTask<String, Int, String>() {

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: String?): String? {

            try {
                AppUtils.logMessage("CurlActivty:", "inside ImageDecodeImage: " + imageNamesArrayList.size)

                imageArrayList.clear()

                var count = 0
                for (`val` in imageNamesArrayList) {

                    AppUtils.logMessage("CurlActivty:", "inside ImageDecodeImage: " + imageNamesArrayList[count])

                    val fName = imageNamesArrayList[count]
                    // The file is used only when it exists at the main path. There is no thumbnail
                    // fallback here, so missing names are skipped and the loop goes on.
                    var file: File? = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)
                    if (file.exists()) {
                        file = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + fName)

                    } else {
                        file = null
                    }


                    if (file != null) {
                        val encryptAndDecryptFiles = EncryptAndDecryptFiles
                        // mContext!! throws when the context is null, and the catch below then
                        // stops the whole loop.
                        val bitmap = encryptAndDecryptFiles.decodeEncryptedFile(file, mContext!!)

                        // Removing before putting makes sure the cached entry for this name is
                        // replaced by the new decode.
                        imageCache1?.remove(fName)
                        imageCache1?.put(fName, bitmap)
                    }
                    // Checked after each file, so cancel() takes effect between files and the
                    // current decode still finishes.
                    if (isCancelled) {
                        break
                    }
                    count++
                }

                AppUtils.logMessage("Step", "4")
                AppUtils.logMessage("Step", "7")
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("CurlActivity : ", "error : " + e.message)

            } catch (e: NullPointerException) {
                AppUtils.logMessage("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)

            }


            return null
        }
    }

    /**
     * Returns true only when it has just downloaded the music file; an existing file or any
     * failure gives false.
     */
    inner class DownloadAlbumMusic() : AsyncTask<String, Int, Boolean>() {

        override fun doInBackground(vararg params: String?): Boolean {

            val directory = File(getExternalFilesDir(null)?.absolutePath, resources.getString(R.string.main_folder_name))
            if (!directory.exists()) {
                directory.mkdir()
            }

            val localFile = File(directory, "/")

            if (!localFile.exists()) {
                localFile.mkdir()
            }

            // Builds the URL as base URL + studio id for eventId + "/" + albumId + "/audio/" +
            // music; eventId!! throws if eventId is null.
            val musicUrl = InvitationConfig.getImageBaseUrl() + dbHelper?.getEventStudioId(eventId!!) + "/" + albumId + "/audio/" + music
            AppUtils.logMessage("CurlActivity : ", "DownloadAlbumMusic()  " + musicUrl + " ")

            val file = File(localFile, music)
            try {

                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

                // A file already on disk is not downloaded again, and the task returns false.
                if (file.exists()) {

                    return false

                } else {
                    val url = URL(musicUrl)

                    AppUtils.logMessage("CurlActivity : ", "DownloadAlbumMusic() inside if() " + musicUrl + " ")
                    val c = url.openConnection() as HttpURLConnection
                    c.requestMethod = "GET"
                    c.doInput = true
                    c.connect()

                    AppUtils.logMessage("CurlActivity: ", "AUDIO: ${c.inputStream}")

                    // use closes both streams even when the copy throws; the data is copied
                    // through a 1024-byte buffer.
                    c.inputStream.use { input ->
                        file.outputStream().use { output ->
                            input.copyTo(output, 1024)
                        }
                    }
                    return true

                }

            } catch (e: Exception) {
                AppUtils.logMessage("Exception 1: ", e.message + "  " + file)
            }

            return false
        }

        override fun onPostExecute(bool: Boolean?) {
            super.onPostExecute(bool)
            try {
                // Builds the same path the download writes to: external files dir /
                // main_folder_name / music.
                val toAdd = getExternalFilesDir(null)?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music

                // true plays the file just downloaded. false covers both an existing file and a
                // failed download, and both go to playFromAsset.
                when (bool!!) {

                    true -> playFromLocale(toAdd)

                    false -> playFromAsset()
                }
            } catch (e: Exception) {
                // Any exception here, including a null result hitting bool!!, returns without
                // playing anything.
                return
            }
        }
    }
}
