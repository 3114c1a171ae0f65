/*
 * Fetches the pre-designed album list from the "albums/pre-designed" endpoint in the background
 * and stores it in the local database. startWork sends the request and returns a future, and the
 * API listener callbacks complete that future later. On success, handleAlbumResponse checks free
 * storage before it inserts any album. Every path ends by setting the shared future once, either
 * through finishWithResult with an integer code or as a plain failure when startWork throws.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class UpdatePredesignedAlbumWorker (private val context: Context, params: WorkerParameters) : ListenableWorker(context, params) {

    /**
     * Handed to InsertAlbums for every album written in handleAlbumResponse.
     */
    private val dbHelper = DatabaseHelper(context)

    /**
     * Created at the start of startWork and completed by whichever callback or catch block runs,
     * so finishWithResult must not run before startWork.
     */
    private lateinit var future: SettableFuture<Result>

    /**
     * Packs the outcome code under the key "update_event" so the code that reads the worker's
     * output can tell the paths apart.
     */
    private fun buildUpdateEventData(events_details: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_event", events_details)
        return builder.build()
    }


    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        // The future must exist before the request starts, because the listener callbacks and the
        // catch block below both set it.
        future = SettableFuture.create()
        try {
            AppUtils.logMessage("UpdatePredesignedAlbumWorker 1", "inside startWork()")
            var params: MutableMap<String, String> = HashMap()
            // Sends a last-updated value of "0" as the request parameter.
            params[RequestKeys.instance.lastUpdatedAtValue] = 0.toString()
            ApiRequestManager(applicationContext).request(
                "albums/pre-designed",
                params,
                PreAlbumResult::class.java,
                object : ApiResponseListener {
                    override fun onSuccess(statusCode: Int, response: Any) {
                        handleAlbumResponse(response)
                    }

                    override fun onFailure(statusCode: Int, response: Any) {
                        // Server error response: reported as code 2.
                        finishWithResult(
                            2
                        )
                    }

                    override fun onNetworkFailure(statusCode: Int) {
                        AppUtils.logMessage(
                            "UpdateEventDetailsWorker 12",
                            " onNetworkFailure--"
                        )
                        // Network failure: reported as code 3.
                        finishWithResult(3)
                    }

                }, 1, "",false
            )
        } catch (e: Exception) {
            AppUtils.logMessage("UpdateEventDetailsWorker 2", e.message.toString())
            // This path returns a failure with no output data, unlike the callback paths, which
            // all succeed with a code.
            future.set(Result.failure())
        }
        // Return the future
        return future
    }

    @SuppressLint("RestrictedApi")
    fun handleAlbumResponse(response: Any) {
        val albumResult = response as PreAlbumResult
        val albums_update_list =
            albumResult.data.albums


        val albummhelper = File(
            applicationContext.getExternalFilesDir(null)?.absolutePath,
            applicationContext.getString(R.string.main_folder_name)
        )

        // Sum the sizes of new or changed images to check free storage first
        var totalAlbumSize: Long = 0
        // Only images with update_status 1 or 2 in albums with status 1 or 2 count. Two such
        // images of 500 and 300 bytes plus one with another status give a total of 800.
        for (albums in albums_update_list) {
            if (albums.update_status == 1 || albums.update_status == 2) {
                for (albumImages in albums.data.album_images) {
                    if (albumImages.update_status == 1 || albumImages.update_status == 2) {
                        totalAlbumSize += albumImages.data.original_size
                    }
                }

            }
        }

        if (AppUtils.hasEnoughExternalStorage(applicationContext, totalAlbumSize)) {

            // Every album in the response is serialized back to JSON and inserted, whatever its
            // update_status.
            for (albums in albumResult.data.albums) {
                val albumJson = Gson().toJson(albums)
                InsertAlbums.insertPredesignedAlbum(albumJson, dbHelper, applicationContext)
            }

            // Code 1 means the albums were inserted.
            finishWithResult(
                1
            )
        }
        else{
            // Code 4 means there was not enough storage, and nothing was inserted.
            finishWithResult(
                4
            )
        }
    }

    @SuppressLint("RestrictedApi")
    fun finishWithResult(event_details: Int) {
        val data = buildUpdateEventData(event_details)
        future.set(Result.success(data))
    }
}
