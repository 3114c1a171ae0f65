/*
 * Runs a blocking download screen for one group of images, chosen by the page_status extra, and
 * returns RESULT_OK when that group is done. startDownload counts the rows that form the
 * denominator. getUndownloadedUrls then checks whether rows are still pending and, if so,
 * callApiForGetUndownloadedImageUrl posts their ids with a type tag to albums/image. onSuccess
 * writes the returned URLs through DatabaseHelper and queues one DownloadTask2 per row on the
 * DownloadManager singleton, passing this activity as the ProgressListener. Both setPercent
 * methods recount progress from database queries against totalUndownloadedImages, the counter
 * shared by every step. When offline, a Retry dialog repeats until the network returns and then
 * resumes the chain.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.InvitationConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityChecker

import kotlinx.android.synthetic.main.activity_download_images1.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadImagesActivity : AppCompatActivity(), ProgressListener, ApiResponseListener {
    var dbHelper: DatabaseHelper? = null
    var completedAsyncTask: DownloadImagesAsyncTast? = null
    var predesignedAsyncTask: DownloadPredesignedImagesAsyncTask? = null
    var eventId: Int? = null
    var i = 1
    /**
     * Denominator for every percentage. It starts at 1, startDownload replaces it with a row count
     * (null when page_status has no query there), and onSuccess lowers it by one for each image
     * the server reports as failed.
     */
    var totalUndownloadedImages: Int? = 1
    var totalDownloadedImages: Int? = null

    // Selects which group of images this screen downloads
    var page_status: Int? = null
    var albumId: Int? = null
    var comeFromActivity = false
    var comeFromCurlActivity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window out of screenshots and screen recordings while it is
        // shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_download_images1)
        dbHelper = DatabaseHelper(this)
        AppUtils.logMessage("DownloadImagesActivity : ", "inside onCreateView")
        // Each extra is read only when present, so the field stays null otherwise. Later code
        // force-unwraps eventId for status 1 and albumId for statuses 2 to 5, so callers must pass
        // them for those statuses.
        if (intent.hasExtra("eventId")) {
            eventId = intent.extras!!.getInt("eventId")
        }
        if (intent.hasExtra("albumId")) {
            albumId = intent.extras!!.getInt("albumId")
        }
        if (intent.hasExtra("page_status")) {
            page_status = intent.extras!!.getInt("page_status")
        }
        // Only the presence of the frag extra matters; its value is never read.
        when (intent.hasExtra("frag")) {
            true -> {
                comeFromCurlActivity = true
            }
            false -> {}
        }
        // Status 3 has no branch here and falls through to the else label.
        when (page_status) {
            0 -> {
                activity_download_image_textView.text = getString(R.string.downloading_images)
            }
            1 -> {
                activity_download_image_textView.text =
                    getString(R.string.downloading_event_details)
            }
            2 -> {
                activity_download_image_textView.text = getString(R.string.dowmloading_album_images)
            }
            4 -> {
                activity_download_image_textView.text =
                    getString(R.string.dowmloading_predesign_album_images)
            }
            5 -> {
                activity_download_image_textView.text =
                    getString(R.string.downloading_images)
            }
            6 -> {
                activity_download_image_textView.text = getString(R.string.downloading_images)
            }
            else -> {
                activity_download_image_textView.text = getString(R.string.downloading_images)
            }
        }

        // An offline start goes through noInternetConnection, whose Retry reruns startDownload so
        // the total is counted afresh.
        when (ConnectivityChecker.isNetworkAvailable(this)) {
            true -> {
                startDownload()
            }
            false -> {
                noInternetConnection()
            }
        }
    }

    override fun onResume() {
        AppUtils.logMessage("DownloadImagesFragment : ", "inside onResume")
        super.onResume()
    }

    private fun showCircleRoundProgress() {
    }

    /**
     * Sets the denominator before any download begins. It takes the row count of the status query
     * and, for status 1, adds the count from getOriginalImagesForEvent. Example: 4 rows plus 2
     * rows give a total of 6. The label is then reset to 0 % and the pending check follows.
     */
    fun startDownload() {
        val cursor = when (page_status) {
            0 -> {
                dbHelper!!.getUndownloadedInvitationImages()
            }
            1 -> {
                dbHelper!!.getInvitationImagesNonOriginal(eventId!!)
            }
            2 -> {
                dbHelper!!.getAlbumImageIds(albumId!!)
            }
            4 -> {
                dbHelper!!.getPAlbumCoverImagesAll()
            }
            5 -> {
                dbHelper!!.getPAlbumImages(albumId!!)
            }
            6 -> {
                dbHelper!!.getCoverImagesType2()
            }
            else -> {
                null
            }
        }
        // The safe-call count leaves the total null when page_status matches none of the branches
        // above, for example status 3.
        totalUndownloadedImages =  cursor?.count
        AppUtils.logMessage(
            "DownloadImagesActivity :",
            "TotalUndownloadedImages (INVITATION) : $totalUndownloadedImages"
        )
        if (1 == page_status) {
            val cursor1 = dbHelper!!.getOriginalImagesForEvent(eventId!!)
            AppUtils.logMessage("DownloadImagesActivity :", "TotalUndownloadedImages (COVERIMAGE) : ${cursor1.count}")
            totalUndownloadedImages = totalUndownloadedImages!! + cursor1.count
        }
        changePercent(0)
        getUndownloadedUrls()
    }

    /**
     * Offline dialog used in the middle of a run. Retry resumes at getUndownloadedUrls and keeps
     * the total already counted, unlike noInternetConnection, which restarts from startDownload.
     * While still offline, each Retry shows a new dialog, because tapping an AlertDialog button
     * also dismisses that dialog.
     */
    fun checkInternetConnection() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(this.resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(this.resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    when (ConnectivityChecker.isNetworkAvailable(this@DownloadImagesActivity)) {
                        true -> {
                            alertDialog.dismiss()
                            getUndownloadedUrls()
                        }
                        false -> {
                            checkInternetConnection()
                        }
                    }
                }
            })

        alertDialog.show()
    }

    /**
     * Offline dialog used at start-up. Its Retry reruns startDownload, which recounts the total
     * before checking what is pending.
     */
    fun noInternetConnection() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(this.resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(this.resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    when (ConnectivityChecker.isNetworkAvailable(this@DownloadImagesActivity)) {
                        true -> {
                            alertDialog.dismiss()
                            startDownload()
                        }
                        false -> {
                            noInternetConnection()
                        }
                    }
                }
            })

        alertDialog.show()

    }

    /**
     * Back is the cancelling exit. closeActivity is the exit that reports RESULT_OK.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Decides whether another round is needed. It queries what is still pending for the current
     * status and either requests fresh URLs or closes with RESULT_OK. It runs once at start and
     * again from setPercent() after each finished AsyncTask download, so this path closes the
     * screen once the pending query comes back empty.
     */
    fun getUndownloadedUrls() {
        AppUtils.logMessage("DownloadImagesActivity: ", "COME FROM : " + page_status)
        when (ConnectivityChecker.isNetworkAvailable(this)) {
            true -> {
                var cursor: Cursor? = null
                when (page_status) {
                    0 -> {
                        cursor = dbHelper!!.getCoverImagesType13NonOriginal()
                    }
                    1 -> {
                        cursor = dbHelper!!.getInvitationImagesNonOriginal(eventId!!)
                    }
                    2 -> {
                        cursor = dbHelper!!.getUndownloadedAlbumImages(albumId!!)
                    }
                    4 -> {
                        cursor = dbHelper!!.getPAlbumCoverSet()
                    }
                    5 -> {
                        cursor = dbHelper!!.getPAlbumNonOriginals(albumId!!)
                    }
                    6 -> {
                        cursor = dbHelper!!.getCoverImagesType2NonOriginal()
                    }
                }
                // For every status except 1, a single query decides, and its cursor is closed
                // right after it is counted.
                if (page_status != 1) {
                    val pending = cursor!!.count
                    cursor.close()
                    if (pending > 0) {
                        callApiForGetUndownloadedImageUrl(albumId)
                    } else {
                        AppUtils.logMessage("DownloadImagesActivity : ", "finish download")
                        closeActivity()
                    }
                } else {
                    // Status 1 counts as pending while either query has rows. For example, 0 rows
                    // in one and 3 in the other still sends a request. Both cursors are closed
                    // before the branch.
                    val cursor1 = dbHelper?.getAlbumCoverOriginals(eventId!!)
                    val pending = cursor1!!.count > 0 || cursor!!.count > 0
                    cursor1.close()
                    cursor?.close()
                    if (pending) {
                        callApiForGetUndownloadedImageUrl(albumId)
                    } else {
                        AppUtils.logMessage("DownloadImagesActivity : ", "finish download")
                        closeActivity()
                    }
                }
            }
            false -> {
                checkInternetConnection()
            }

        }
    }


    /**
     * Builds the body {"image_ids":[{"id":…,"type":…}]} from the ids in the status query and posts
     * it to albums/image. The reply is parsed as RefreshImageUrl, with this activity as listener
     * and request code 1. The type tag tells onSuccess which update to apply: 0 for statuses 0 and
     * 6, 11 and 12 for status 1, 2 for status 2, and 4 for statuses 4 and 5. The albumId parameter
     * shadows the field of the same name.
     */
    private fun callApiForGetUndownloadedImageUrl(albumId: Int?) {
        var cursor: Cursor? = null
        when (page_status) {
            0 -> {
                cursor = dbHelper!!.getUndownloadedInvitationImages()
            }
            1 -> {
                cursor = dbHelper!!.getInvitationImagesNonOriginal(eventId!!)
            }
            2 -> {
                cursor = dbHelper!!.getAlbumImageIds(albumId!!)
            }
            3 -> {
                cursor = dbHelper!!.getAlbumImageIds(albumId!!)
            }
            4 -> {
                cursor = dbHelper!!.getPAlbumCoverImagesAll()
            }
            5 -> {
                cursor = dbHelper!!.getPAlbumImages(albumId!!)
            }
            6 -> {
                cursor = dbHelper!!.getCoverImagesType2()
            }
        }

        val imageIdsJsonArray = JsonArray()
        val params = JsonObject()

        // For statuses 0, 6 and 2, the image_ids key is added only when the query has rows, so an
        // empty query sends a body without it. Statuses 1, 4 and 5 always add the key, even with
        // an empty array.
        if (page_status == 0 || page_status == 6) {
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    val obj = JsonObject()
                    obj.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    obj.addProperty("type", 0)
                    imageIdsJsonArray.add(obj)
                } while (cursor.moveToNext())
                params.add("image_ids", imageIdsJsonArray)
            }
        }
        // Example: rows with image_id 7 and 9, plus one row with id 3 from the second query, give
        // [{id:7,type:11},{id:9,type:11},{id:3,type:12}].
        if (page_status == 1) {
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    val obj = JsonObject()
                    obj.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    obj.addProperty("type", 11)
                    imageIdsJsonArray.add(obj)
                } while (cursor.moveToNext())
            }
            val cursor1 = dbHelper?.getOriginalImagesForEvent(eventId!!)
            if (cursor1!!.count > 0 && cursor1.moveToFirst()) {
                do {
                    val obj = JsonObject()
                    obj.addProperty("id", cursor1.getInt(cursor1.getColumnIndex("image_id")))
                    obj.addProperty("type", 12)
                    imageIdsJsonArray.add(obj)
                } while (cursor1.moveToNext())
            }
            cursor1.close()
            params.add("image_ids", imageIdsJsonArray)
        }
        if (page_status == 2) {
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    val obj = JsonObject()
                    obj.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    obj.addProperty("type", 2)
                    imageIdsJsonArray.add(obj)
                } while (cursor.moveToNext())
                params.add("image_ids", imageIdsJsonArray)
            }
        }
        // These rows carry their id in the p_image_id column, not image_id. The whole cursor is
        // dumped to the log before it is read.
        if (page_status == 4 || page_status == 5) {
            AppUtils.logMessage("DownloadImagesActivty :", "predesigned : " + DatabaseUtils.dumpCursorToString(cursor))
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    val obj = JsonObject()
                    obj.addProperty("id", cursor.getInt(cursor.getColumnIndex("p_image_id")))
                    obj.addProperty("type", 4)
                    imageIdsJsonArray.add(obj)
                } while (cursor.moveToNext())
            }

            params.add("image_ids", imageIdsJsonArray)
        }
        // Only the status cursor is closed here; the second status 1 cursor was already closed
        // above.
        cursor?.close()
        AppUtils.logMessage("DownloadImageActivity1 : ", "image ids : $params")
        if (!imageIdsJsonArray.isJsonNull()) {
            // Passing this as listener routes the reply to this activity's ApiResponseListener
            // methods.
            JsonRequestManager(this).request(
                "albums/image",
                params,
                RefreshImageUrl::class.java,
                this,
                1
            )
        }
    }

    /**
     * Handles the albums/image reply in two passes. First, each returned item updates its row
     * according to its type tag. Then the status query is read again, after those updates, and a
     * download is queued for every row it returns. The loop variable i shadows the field i.
     */
    override fun onSuccess(code: Int, response: Any) {
        val imageUrlModel = response as RefreshImageUrl
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")
        for (i in imageUrlModel.data.images) {
            if (i.status == "success") {
                AppUtils.logMessage("USER_ALBUMS :", " " + i.id + " " + i.type)
                // Successful items store original_url and thumb_url through
                // updateInvitationImageUrls for tag 11, updateImageUrls for tags 12, 0, 2 and 6,
                // and updatePAlbumImageUrls for tag 4.
                if (i.type == 11) {
                    dbHelper?.updateInvitationImageUrls(
                        i.id,
                        i.detail.original_url,
                        i.detail.thumb_url
                    )
                }
                if (i.type == 12 || i.type == 0 || i.type == 2 || i.type == 6) {
                    dbHelper?.updateImageUrls(
                        i.id,
                        i.detail.original_url,
                        i.detail.thumb_url
                    )
                }
                if (i.type == 4) {
                    dbHelper?.updatePAlbumImageUrls(
                        i.id,
                        i.detail.original_url,
                        i.detail.thumb_url
                    )
                }
            } else {
                // Failed items are flagged by tag and removed from the total, so the percentage
                // can still reach 100 without them. When the total reaches 0 the screen closes
                // with RESULT_OK. Example: a total of 3 with three failures reaches 0 on the
                // third.
                if (i.type == 11) dbHelper?.markInvitationImageFailed(i.id)
                if (i.type == 12 || i.type == 2) dbHelper?.markImageFailed(i.id)
                if (i.type == 4) dbHelper?.markPAlbumImageFailed(i.id)
                if (i.type == 0 || i.type == 6) dbHelper?.markImageFailed(i.id)
                totalUndownloadedImages = totalUndownloadedImages?.minus(1)

                if (totalUndownloadedImages != null && totalUndownloadedImages == 0) closeActivity()
            }
        }
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 2")
        // This re-query repeats the one in callApiForGetUndownloadedImageUrl for each status, so
        // the rows queued are the same rows whose ids were just sent.
        val cursor = when (page_status) {
            0 -> {
                dbHelper!!.getUndownloadedInvitationImages()
            }
            1 -> {
                dbHelper!!.getInvitationImagesNonOriginal(eventId!!)
            }
            2 -> {
                dbHelper!!.getAlbumImageIds(albumId!!)
            }
            3 -> {
                dbHelper!!.getAlbumImageIds(albumId!!)
            }
            4 -> {
                dbHelper!!.getPAlbumCoverImagesAll()
            }
            5 -> {
                dbHelper!!.getPAlbumImages(albumId!!)
            }
            6 -> {
                dbHelper!!.getCoverImagesType2()
            }
            else -> {
                null
            }
        }
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 3")
        AppUtils.logMessage(
            "DownloadImagesActivity :",
            "" + page_status + DatabaseUtils.dumpCursorToString(cursor)
        )
        AppUtils.logMessage(
            "DownloadImagesActivity :",
            "inside onSuccess pagestatus: $page_status"
        )
        if (page_status == 0 || page_status == 6) {
            AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 4")
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    AppUtils.logMessage(
                        "DownloadImagesActivity page: $page_status:",
                        "inside 1st if and do while " + cursor.getString(cursor.getColumnIndex("image"))
                    )
                    // Each row gets its own DownloadTask and a DownloadTask2. The DownloadTask2 is
                    // keyed by the file name, made from image plus image_extension (for example
                    // "abc" and ".jpg" give "abc.jpg"), and by a kind code that here is
                    // page_status.
                    val downloadTask = DownloadTask(this)
                    val otherFiles = DownloadTask2(
                        cursor.getString(cursor.getColumnIndex("image")) + cursor.getString(
                            cursor.getColumnIndex("image_extension")
                        ), page_status!!, this, downloadTask
                    )
                    // The ?.execute call skips queuing this row when getInstance() returns null.
                    val task2 = DownloadManager.getInstance()
                    task2?.execute(otherFiles)
                } while (cursor.moveToNext())

            }
        }
        if (page_status == 1) {
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {
                    AppUtils.logMessage(
                        "DownloadImagesActivity :",
                        "inside  " + cursor.getString(cursor.getColumnIndex("image"))
                    )
                    val downloadTask = DownloadTask(this)
                    // For status 1 the kind code is fixed at 11 for rows of the first query and 12
                    // for rows of getOriginalImagesForEvent, matching the tags sent in the
                    // request.
                    val otherFiles = DownloadTask2(
                        cursor.getString(cursor.getColumnIndex("image")) +
                                cursor.getString(cursor.getColumnIndex("image_extension")),
                        11,
                        this,
                        downloadTask
                    )
                    val task2 = DownloadManager.getInstance()
                    task2?.execute(otherFiles)
                } while (cursor.moveToNext())
            }
            // The second status 1 query is opened and closed inside this block, separately from
            // the main cursor closed at the end.
            val cursor1 = dbHelper?.getOriginalImagesForEvent(eventId!!)
            if (cursor1!!.count > 0 && cursor1.moveToFirst()) {
                do {
                    AppUtils.logMessage(
                        "DownloadImagesActivity :",
                        "inside  " + cursor1.getString(cursor1.getColumnIndex("image"))
                    )
                    val downloadTask = DownloadTask(this)
                    val otherFiles = DownloadTask2(
                        cursor1.getString(cursor1.getColumnIndex("image")) + cursor1.getString(
                            cursor1.getColumnIndex("image_extension")
                        ),
                        12,
                        this,
                        downloadTask
                    )
                    val task2 = DownloadManager.getInstance()
                    task2?.execute(otherFiles)
                } while (cursor1.moveToNext())
            }
            cursor1.close()
        }
        if (page_status == 2) {
            AppUtils.logMessage(
                "DownloadImagesActivity :",
                "inside onSuccess 4 " + DatabaseUtils.dumpCursorToString(cursor)
            )
            if (cursor!!.count > 0 && cursor.moveToFirst()) {
                do {

                    AppUtils.logMessage(
                        "DownloadImagesActivity :",
                        "inside 1st if and do while " + cursor.getString(cursor.getColumnIndex("image"))
                    )
                    val downloadTask = DownloadTask(this)
                    val otherFiles = DownloadTask2(
                        cursor.getString(cursor.getColumnIndex("image")) + cursor.getString(
                            cursor.getColumnIndex("image_extension")
                        ), page_status!!, this, downloadTask
                    )
                    val task2 = DownloadManager.getInstance()
                    task2?.execute(otherFiles)
                } while (cursor.moveToNext())
            }
        }
        if (page_status == 4 || page_status == 5) {
            AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 8")
            if (cursor!!.count > 0 && cursor.moveToFirst()) {

                do {
                    val downloadTask = DownloadTask(this)

                    // Statuses 4 and 5 build the file name from the p_image and p_image_extension
                    // columns instead of image and image_extension.
                    val otherFiles = DownloadTask2(
                        cursor.getString(cursor.getColumnIndex("p_image")) + cursor.getString(
                            cursor.getColumnIndex("p_image_extension")
                        ), page_status!!, this, downloadTask
                    )
                    val task2 = DownloadManager.getInstance()
                    task2?.execute(otherFiles)

                } while (cursor.moveToNext())
            }
        }
        cursor?.close()
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 9")
    }

    /**
     * Downloads one file, named by params[0], into the app's external files directory under
     * main_folder_name and a subfolder, then sets the row flags for that file name. onPostExecute
     * runs setPercent() on the main thread, which updates the label and starts the next pending
     * check.
     */
    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String? {
            // Statuses 3 and 4 use the sample string, and every other status uses sample1. The
            // same name serves as the local subfolder and as a segment of the download URL.
            val folderName = when (page_status) {
                3 -> {
                    this@DownloadImagesActivity.resources.getString(R.string.sample)
                }
                4 -> {
                    this@DownloadImagesActivity.resources.getString(R.string.sample)
                }
                else -> {
                    this@DownloadImagesActivity.resources.getString(R.string.sample1)
                }
            }
            val filename = params[0]

            val extdir = this@DownloadImagesActivity.getExternalFilesDir(null)
            val dir =
                File(extdir?.absolutePath, this@DownloadImagesActivity.getString(R.string.main_folder_name))
            // mkdir creates one level at a time, so the parent folder is made before the
            // subfolder.
            if (!dir.exists()) {
                dir.mkdir()
            }
            val cdir = File(dir, folderName)
            if (!cdir.exists()) {
                cdir.mkdir()
            }

            val f = File(cdir, filename)
            try {
                val threadPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(threadPolicy)
                // The URL joins albumPhotosUrl, the folder name and the file name with no
                // separator inserted between them.
                val url = URL(InvitationConfig.instance.albumPhotosUrl + folderName + "" + filename)
                AppUtils.logMessage(
                    "DownloadImagesAsyncTast : ",
                    "xdfgfg  $url  $i  $page_status"
                )
                i += 1

                // A file already on disk is not fetched again, but the success flags below are
                // still set for it.
                if (!f.exists()) {

                        val conn = url.openConnection() as HttpURLConnection
                        try {
                        conn.doInput = true
                        conn.connect()

                        // The stream is decoded to a Bitmap and re-encoded rather than copied byte
                        // for byte. If decodeStream returns null, the compress call throws, and
                        // the catch below resets the flags to 0.
                        val myBitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }

                        val fos = FileOutputStream(f)
                        try {

                        val bos = ByteArrayOutputStream()
                        // The extension is everything after the first dot, and matching is
                        // case-sensitive. photo.jpg gives jpg, and a.b.png gives b.png, which
                        // still ends with png. photo.JPG matches no branch, so the buffer stays
                        // empty and a zero-length file is written.
                        val ext = filename.substring(filename.indexOf(".") + 1, filename.length)
                        when {
                            ext.endsWith("jpg") -> {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                            }
                            ext.endsWith("jpeg") -> {
                                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                            }
                            ext.endsWith("png") -> {
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                            }
                            ext.endsWith("webp") -> {
                                myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)
                            }
                        }
                        fos.write(bos.toByteArray())
                        } finally {
                        fos.close()
                        }
                        } finally {
                        conn.disconnect()
                        }
                }
                // Status 3 sets markOriginal and every other status sets updateThumbFlagByUrl,
                // both by file name. Status 4 also sets updatePAlbumOriginal, and each completed
                // pass records the file through insertDownloadedImage.
                if (3 == page_status) {
                    dbHelper!!.markOriginal(1, filename)
                } else {
                    AppUtils.logMessage("page_status : ", "$page_status")
                    dbHelper!!.updateThumbFlagByUrl(1, filename)
                }

                if (page_status == 4) {
                    dbHelper!!.updatePAlbumOriginal(1, filename)
                }
                dbHelper!!.insertDownloadedImage(filename)

            } catch (e: Exception) {
                AppUtils.logMessage("Exception 1: ", e.message + "  " + f)
                // On an exception, the markOriginal or thumb flag for this file name is reset to 0
                // before the task returns normally.
                if (page_status == 3 || page_status == 0) {
                    dbHelper!!.markOriginal(0, filename)
                } else {
                    dbHelper!!.updateThumbFlagByUrl(0, filename)
                }
                if (page_status == 4) {
                    dbHelper!!.updatePAlbumOriginal(1, filename)
                }
            } catch (e: OutOfMemoryError) {
                AppUtils.logMessage("Exception2 : ", e.message.toString())
                if (page_status == 3 || page_status == 0) {
                    dbHelper!!.markOriginal(0, filename)
                } else {
                    dbHelper!!.updateThumbFlagByUrl(0, filename)
                }
                if (page_status == 4) {
                    dbHelper!!.updatePAlbumOriginal(1, filename)
                }
            }
            return null
        }

        /**
         * Runs on the main thread, where setPercent() may update the label view.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }
    }

    /**
     * Variant that writes straight into main_folder_name and fetches albumPhotosUrl + "/" + the
     * file name. It downloads even when the file already exists, overwriting it. The outcome is
     * recorded only through updatePAlbumOriginal, with 1 on success and 0 on any exception or
     * OutOfMemoryError.
     */
    inner class DownloadPredesignedImagesAsyncTask : AsyncTask<String, Int, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String? {
            val filename = params[0]
            // A task cancelled before its body runs does nothing. AsyncTask then calls onCancelled
            // instead of onPostExecute, so no progress update follows.
            if (!isCancelled) {
                val dir = File(
                    this@DownloadImagesActivity.getExternalFilesDir(null),
                    this@DownloadImagesActivity.resources.getString(R.string.main_folder_name)
                )
                if (!dir.exists()) {
                    dir.mkdir()
                }
                // File(dir, "/") names dir itself, so this block creates no subfolder.
                val cdir = File(dir, "/")
                if (!cdir.exists()) {
                    cdir.mkdir()
                }
                try {
                    val threadPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(threadPolicy)
                    val url = URL(InvitationConfig.instance.albumPhotosUrl + "/" + filename)
                    AppUtils.logMessage(
                        "DownloadPredesignedImagesAsyncTast : ",
                        "xdfgfg  $url  $i  $page_status"
                    )
                    i += 1

                    val conn = url.openConnection() as HttpURLConnection
                    conn.doInput = true
                    conn.connect()

                    val myBitmap = BitmapFactory.decodeStream(conn.inputStream)

                    val f = File(cdir, filename)
                    val fos = FileOutputStream(f)

                    val bos = ByteArrayOutputStream()
                    val ext = filename.substring(filename.indexOf(".") + 1, filename.length)
                    when {
                        ext.endsWith("jpg") -> {
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        }
                        ext.endsWith("jpeg") -> {
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        }
                        ext.endsWith("png") -> {
                            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        }
                        ext.endsWith("webp") -> {
                            myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)
                        }
                    }
                    fos.write(bos.toByteArray())
                    fos.close()
                    dbHelper!!.updatePAlbumOriginal(1, filename)
                } catch (e: Exception) {
                    AppUtils.logMessage("Exception : ", e.message.toString())
                    dbHelper!!.updatePAlbumOriginal(0, filename)
                } catch (e: OutOfMemoryError) {
                    AppUtils.logMessage("Exception : ", e.message.toString())
                    dbHelper!!.updatePAlbumOriginal(0, filename)
                }
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }
    }

    /**
     * Recomputes the percentage from database counts after an AsyncTask download, then calls
     * getUndownloadedUrls, which either requests the next batch or closes the screen. Statuses 0,
     * 2, 3 and 4 have a count query here. Integer division truncates: 7 downloaded of 20 gives 35.
     */
    fun setPercent() {
        val cursor: Cursor? = when (page_status) {
            0 -> {
                dbHelper!!.getDownloadedCoverImages()
            }
            2 -> {
                dbHelper!!.getThumbImages(albumId!!)
            }
            3 -> {
                dbHelper!!.getOriginalAlbumImages(albumId!!)
            }
            4 -> {
                dbHelper!!.getOriginalPAlbumImages(albumId!!)
            }
            else -> {
                null
            }
        }
        var downloadedImages = cursor?.count
        cursor?.close()
        AppUtils.logMessage(
            "DownloadImagesActivity: ",
            "(setPercent C) $downloadedImages"
        )
        // For status 0, the count also includes getPAlbumOriginalCoverImages. use closes that
        // cursor once its count is read.
        if (
            page_status == 0
        ) {
            downloadedImages =
                downloadedImages!! + dbHelper!!.getPAlbumOriginalCoverImages().use { it.count }
        }
        var percent = 1
        // The division is skipped when the total is 0, and percent then keeps its start value of
        // 1, which is only logged.
        if (totalUndownloadedImages == null || totalUndownloadedImages != 0) {
            try {
                percent = downloadedImages!! * 100 / totalUndownloadedImages!!
                changePercent(percent)
            } catch (e: java.lang.ArithmeticException) {
                AppUtils.logMessage("DownloadImagesFragment :", e.message.toString())
            }
        }
        AppUtils.logMessage(
            "DownloadImagesFragment :",
            "(setPercent)DownloadedImages: " + downloadedImages + " , UnDownloadedImages: " + totalUndownloadedImages + " , percent: " + percent
        )
        getUndownloadedUrls()
    }

    /**
     * The exit that reports RESULT_OK. It is reached when nothing is pending, when failures bring
     * the total to 0, or when a ProgressListener update reaches 100 percent.
     */
    fun closeActivity() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Writes to the view directly, so callers must be on the main thread.
     */
    private fun changePercent(percent: Int) {
       activity_download_image_percent_textView.text = "$percent %"
    }

    /**
     * ProgressListener callback for the DownloadTask2 path. imageUrl and bmp are not read; the
     * percentage is recounted from the status query instead. Status 1 adds
     * getDownloadedOriginalsForEvent to the count. Example: with a total of 6, a count of 5 gives
     * 83 and the screen stays open. A zero total throws ArithmeticException, which is caught and
     * leaves percent at 1. Unlike setPercent(), this callback starts no further pending check.
     */
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        val cursor: Cursor? = when (page_status) {
            0 -> {
                dbHelper!!.getCoverImagesType13Originals()
            }
            1 -> {
                dbHelper!!.getOriginalInvitationImages(eventId!!)
            }
            2 -> {
                dbHelper!!.getOriginalAlbumImages(albumId!!)
            }
            3 -> {
                dbHelper!!.getOriginalAlbumImages(albumId!!)
            }
            4 -> {
                dbHelper!!.getPAlbumOriginalCoverImages()
            }
            5 -> {
                dbHelper!!.getOriginalPAlbumImages(albumId!!)
            }
            6 -> {
                dbHelper!!.getCoverImagesType2Originals()
            }
            else -> {
                null
            }
        }
        var downloadedImages: Int? = cursor?.count
        cursor?.close()

        if (page_status == 1) {
            val cursor1 = dbHelper!!.getDownloadedOriginalsForEvent(eventId!!)
            downloadedImages = downloadedImages!! + cursor1.count
            cursor1.close()
        }
        var percent = 1
        try {
            percent = downloadedImages!! * 100 / totalUndownloadedImages!!
            changePercent(percent)
        } catch (e: java.lang.ArithmeticException) {
            AppUtils.logMessage("DownloadImagesFragment :", e.message.toString())
        }
        AppUtils.logMessage(
            "DownloadImagesFragment :",
            "(override setPercent)DownloadedImages: " + downloadedImages + " , UnDownloadedImages: " + totalUndownloadedImages + " , percent: " + percent
        )
        // The >= test also closes the screen when the count exceeds the total. For example, 7 of 6
        // gives 116 and closes.
        if(percent>=100){
        closeActivity()
        }
    }

    /**
     * Error responses of the albums/image request are not acted on here, so no retry or exit
     * starts from them.
     */
    override fun onFailure(code: Int, response: Any) {
    }

    override fun onNetworkFailure(code: Int) {
    }
}
