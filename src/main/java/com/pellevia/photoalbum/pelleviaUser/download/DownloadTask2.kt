/*
 * Downloads one image, named by imageUrl, into the app's external files folder and records the
 * outcome as flags in the local databases. run() calls downloadFile2(), which checks connectivity,
 * builds the target path, looks up the real address by the name's base and downloadType, probes
 * the HTTP status, decodes the body into a Bitmap, re-encodes it by extension and writes it either
 * plain or through EncryptAndDecryptFiles. Success sets flags to 1. A 404, an IOException or an
 * OutOfMemoryError calls saveDownloadStatus to set flags to 0. After that, run() passes the bitmap
 * to the DownloadTask and queues that task on DownloadManager's main executor.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.StrictMode
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * imageUrl is used as a file name with an extension, not fetched directly; the address to fetch
 * comes from the database lookup keyed by its base name.
 */
class DownloadTask2 (private val imageUrl: String , private val downloadType: Int,
                     private val mContext: Context , private val resultUpdateTask: DownloadTask): Runnable {
    /**
     * Nothing in this class sets this to false, so only connectivity decides whether downloadFile2
     * proceeds.
     */
    private var canDownload = true
    /**
     * Holds the decoded image, or a 10x10 placeholder when the file already exists; it stays null
     * if decoding fails.
     */
    private var bitmap: Bitmap? = null
    /**
     * Null until downloadFile2 has split off the extension.
     */
    private var fileBaseName: String? = null
    fun getFileBaseName(): String? {
        return this.fileBaseName
    }

    /**
     * Returns true when the file was written or already present and the success flags were set;
     * returns false when offline, on 403 or 404, or on the four exception types caught below,
     * while any other exception propagates to the caller.
     */
    public fun downloadFile2(): Boolean {
        if (ConnectivityChecker.isNetworkAvailable(this@DownloadTask2.mContext) && this.canDownload) {
            val pelleviaDB = PelleviaDB.getInstance(this@DownloadTask2.mContext).photoDao()
            val dbHelper = DatabaseHelper(this@DownloadTask2.mContext)
                .getInstance(this@DownloadTask2.mContext.applicationContext)
            var thumbPath = ""
            // Thumbnail downloads, where downloadType equals AppConfig.version, go into a thumb
            // subfolder; every other type writes into the main folder itself.
            if (this.downloadType == AppConfig.version) {
                thumbPath = "/thumb/"
            } else {
                thumbPath = "/"
            }
            val mainFolder = File(
                this@DownloadTask2.mContext.getExternalFilesDir(null),
                this@DownloadTask2.mContext.resources.getString(R.string.main_folder_name)
            )
            // mkdir creates a single level, so the main folder must exist before the thumb folder
            // inside it can be made; the return values are ignored.
            if (!mainFolder.exists()) {
                mainFolder.mkdir()
            }
            val fileFolder = File(mainFolder, thumbPath)
            if (!fileFolder.exists()) {
                fileFolder.mkdir()
            }
            AppUtils.logMessage("DownloadTask : ImageUrl", this.imageUrl)
            val myFile = File(fileFolder, this.imageUrl)
            // The extension starts after the first dot, so "a.b.jpg" gives ext "b.jpg" and base
            // "a". A name with no dot makes the later end index -1, and that substring call throws
            // outside the try block.
            val ext = this.imageUrl.substring(
                this.imageUrl.indexOf(".") + 1,
                this.imageUrl.length
            )
            AppUtils.logMessage("DownloadTask : ImageExtension", ext)
            // Example: "photo.jpg" has length 9 and ext "jpg", so the end index is 9 - 3 - 1 = 5
            // and the base is "photo".
            this.fileBaseName = this.imageUrl.substring(
                0,
                this.imageUrl.length - ext.length - 1
            )
            try {
                // Relaxes StrictMode for the calling thread so that its network and disk work is
                // not rejected by the thread policy.
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                var UrlString = ""
                // Each branch picks the address source for a group of types. A later matching
                // check overwrites an earlier one, so the thumbnail lookup wins if
                // AppConfig.version equals one of these numbers.
                if (this.downloadType == 0 || this.downloadType == 2 || this.downloadType == 12 || this.downloadType == 6) {
                    UrlString = dbHelper.getOriginalUrl(this.fileBaseName!!)
                }
                if (this.downloadType == 11) {
                    UrlString = dbHelper.getInvitationOriginalUrl(this.fileBaseName!!)
                }
                if (this.downloadType == 4 || this.downloadType == 5) {
                    // runBlocking holds this thread until the Room query has finished on the IO
                    // dispatcher, so the result is available for the URL below.
                    UrlString = runBlocking{
                        withContext(Dispatchers.IO) {
                            pelleviaDB.findAlbumNameByKey(fileBaseName!!)
                        }
                    }
                }
                if (this.downloadType == AppConfig.version) {
                    UrlString = dbHelper.getThumbUrl(this.fileBaseName!!)
                }
                if (this.downloadType == 7 || this.downloadType == 8) {
                    UrlString = runBlocking{
                        withContext(Dispatchers.IO) {
                            pelleviaDB.findAlbumIdByName(fileBaseName!!)
                        }
                    }
                }
                AppUtils.logMessage(
                    "DownloadTask UrlString",
                    UrlString + " : " + this.fileBaseName + " --" + this.downloadType
                )
                val url = URL(UrlString)
                val urlConnection: URLConnection
                AppUtils.logMessage("DownloadTask :", "inside DownloadTask step 4")
                // An existing file skips the network entirely, but the success flags below are
                // still set.
                if (!myFile.exists()) {
                    // This connection only reads the status code and is then closed; a second
                    // connection fetches the body, so each download makes two requests.
                    val httpsConnection = url.openConnection() as HttpURLConnection
                    val responseCode = httpsConnection.getResponseCode()
                    httpsConnection.disconnect()
                    AppUtils.logMessage(
                        "DownloadImagesAsyncTast : ",
                        "RESPONSE code : " + responseCode
                    )
                    // Any code other than 403 and 404 takes this branch and reads the body here.
                    if (responseCode != 403 && responseCode != 404) {
                        urlConnection = url.openConnection()
                        val connection = urlConnection as HttpURLConnection
                        connection.doInput = true
                        connection.connect()
                        val inputStream = connection.inputStream
                        try {
                            // decodeStream returns null for data it cannot decode. The compress
                            // calls below then do nothing, and an empty payload is written.
                            if (this.downloadType == 4 || this.downloadType == 5 || this.downloadType == 0 || this.downloadType == 11 || this.downloadType == 6 || this.downloadType == AppConfig.version) {
                                this.bitmap = BitmapFactory.decodeStream(inputStream)
                            } else {
                                this.bitmap = BitmapFactory.decodeStream(inputStream)
                            }
                        } finally {
                            // Runs even when decoding throws, so the stream and connection are
                            // released on every path.
                            inputStream.close()
                            connection.disconnect()
                        }
                        // Opening the stream creates or truncates the target file before any bytes
                        // are ready.
                        val fos = FileOutputStream(myFile)
                        try {
                        val bos = ByteArrayOutputStream()
                        // Re-encodes at quality 100 in the format named by the extension suffix,
                        // so "b.jpeg" still matches. An extension other than jpg, jpeg, png or
                        // webp leaves the buffer empty.
                        if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
                            bitmap?.compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                bos
                            )
                        } else if (ext.endsWith("png")) {
                            bitmap?.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                bos
                            )
                        } else if (ext.endsWith("webp")) {
                            bitmap?.compress(
                                Bitmap.CompressFormat.WEBP,
                                100,
                                bos
                            )
                        }
                        val bitmapdata = bos.toByteArray()
                        // Types 7 and 8 are stored as plain bytes; every other type goes through
                        // writeEncryptedFile for the same file.
                        if (this.downloadType == 7 || this.downloadType == 8) {
                            fos.write(bitmapdata)
                        } else {
                            EncryptAndDecryptFiles.writeEncryptedFile(
                                myFile,
                                bitmapdata,
                                this.mContext
                            )
                        }
                        fos.close()
                        } catch (e: Throwable) {
                            fos.close()
                            myFile.delete()
                            throw e
                        }
                    } else if (responseCode == 404) {
                        // The image id is only logged; the flag reset happens in
                        // saveDownloadStatus.
                        val imageId: Int? = dbHelper.getImageId(this.fileBaseName!!)
                        AppUtils.logMessage("DownloadTask :", "image id : " + imageId)
                        this.saveDownloadStatus(dbHelper, this.fileBaseName!!, pelleviaDB)
                        return false
                    } else {
                        return false
                    }
                } else {
                    // File is already on disk: hand back a small placeholder bitmap
                    this.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
                }
                // The flags below are set to 1 after the placeholder path as well, not only after
                // a real download.
                if (this.downloadType == 0 || this.downloadType == 2 || this.downloadType == 12 || this.downloadType == 6) {
                    dbHelper.markOriginal(1, this.fileBaseName!!)
                }
                if (this.downloadType == 11) {
                    dbHelper.markInvitationOriginal(1, this.fileBaseName!!)
                }
                if (this.downloadType == 4 || this.downloadType == 5) {
                    runBlocking{
                        withContext(Dispatchers.IO) {
                            pelleviaDB.updateEventStatus(1, this@DownloadTask2.fileBaseName!!);
                        }
                    }
                }
                if (this.downloadType == AppConfig.version) {
                    dbHelper.updateThumbFlag(1, fileBaseName!!)
                }
                // Type 7 marks the event name and type 8 the passcode; these two types are the
                // ones written unencrypted above.
                if (this.downloadType == 7) {
                    runBlocking{
                        withContext(Dispatchers.IO) {
                            pelleviaDB.updateEventName(1, this@DownloadTask2.fileBaseName!!);
                        }
                    }
                }
                if (this.downloadType == 8) {
                    runBlocking{
                        withContext(Dispatchers.IO) {
                            pelleviaDB.updateEventPasscode(1, this@DownloadTask2.fileBaseName!!);
                        }
                    }
                }
                AppUtils.logMessage("DownloadTask :", "downloadFile() : step 10")
                return true
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("OutOfMemoryError : ", "" + e.message)
                this.saveDownloadStatus(dbHelper, this.fileBaseName!!, pelleviaDB)
                return false
            } catch (e: FileNotFoundException) {
                return false
            } catch (e: MalformedURLException) {
                return false
            } catch (e: IOException) {
                AppUtils.logMessage("IOException : ", "" + e.message)
                this.saveDownloadStatus(dbHelper, this.fileBaseName!!, pelleviaDB)
                return false
            }
        }
        return false
    }

    /**
     * Sets flags back to 0 after a failed download. Type 3 clears the original flag; every other
     * type clears the thumb flag matched by URL. Types 8 and 4 also reset their Room field, while
     * types 5 and 7 get no Room reset.
     */
    public fun saveDownloadStatus(
        dbHelper: DatabaseHelper,
        originalName: String,
        pelleviaDB: AlbumDao
    ) {
        if (this.downloadType == 3) {
            dbHelper.markOriginal(0, originalName)
        } else {
            dbHelper.updateThumbFlagByUrl(0, originalName)
        }
        if (this.downloadType == 8) {
            runBlocking{
                withContext(Dispatchers.IO) {
                    pelleviaDB.updateEventPasscode(0, originalName);
                }
            }
        }
        if (this.downloadType == 4) {
            runBlocking{
                withContext(Dispatchers.IO) {
                    pelleviaDB.updateEventStatus(0, originalName);
                }
            }
        }
    }

    /**
     * Runs the whole download on the executing thread and then schedules the result task.
     */
    public override fun run() {
        if (this.downloadFile2() && this.bitmap != null) {
            // bitmap can still be null when decoding failed, so it is only passed on when set.
            this.resultUpdateTask.setData(this.imageUrl, this.bitmap!!)
        }
        val downloadManager = DownloadManager.instance!!
        // The result task is queued whether or not the download succeeded; with no main executor
        // set, nothing is scheduled.
        if (DownloadManager.getMainExecutor() != null) {
            DownloadManager.getMainExecutor()!!.execute(this.resultUpdateTask)
        }
    }
}
