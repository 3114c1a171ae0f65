/*
 * Refreshes one event's details in the background. It posts the event id and last-updated value to
 * "pellevia-events/update" and totals the original sizes of the changed images in the reply. Only
 * if external storage can hold them does it pass the reply as JSON to
 * EventRepository.syncEventDetails. startWork creates resultFuture before the request, and either
 * the listener or the catch blocks complete it. finishWithStatus writes an int under
 * "update_event": 1 after syncing, 2 on onFailure, 3 on onNetworkFailure and 4 when storage is
 * short. Exceptions in startWork or in handleResponse end the work as success with no output data.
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
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File

class UpdateEventDetailsWorker(var context: Context, params: WorkerParameters) :
    ListenableWorker(context, params) {

    private var resultFuture: SettableFuture<ListenableWorker.Result>? = null
    /**
     * Passed to EventRepository.syncEventDetails, which writes the reply through it.
     */
    private var dbHelper: DatabaseHelper = DatabaseHelper(context)


    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {

        resultFuture = SettableFuture.create()
        try {
            AppUtils.logMessage("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")
            val eventData = HashMap<String, String>()

            // A missing "event_id" makes the !! throw, and the catch below turns that into a
            // success result with no output.
            eventData["event_id"] = inputData.getString("event_id")!!
            // A missing last-updated value is concatenated as the text "null".
            eventData[RequestKeys.instance.lastUpdatedAtValue] =
                "" + inputData.getString(RequestKeys.instance.lastUpdatedAtValue)

            val resultFuture = resultFuture ?: throw NullPointerException()
            val apiRequestManager = ApiRequestManager(applicationContext)
            apiRequestManager.request(
                "pellevia-events/update",
                eventData,
                AlbumAndVideosResult::class.java,
                object : ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(requestCode: Int, response: Any) {
                        // Guards the cast and the deep field access in handleResponse; any
                        // exception there completes the work as success without a status.
                        try {
                            handleResponse(response)
                        } catch (exception: Exception) {
                            AppUtils.logMessage("UpdateEventDetailsWorker 3", "${exception.message}")
                            resultFuture.set(ListenableWorker.Result.success())
                        }
                    }

                    override fun onNetworkFailure(requestCode: Int) {
                        AppUtils.logMessage("UpdateEventDetailsWorker 12", " onNetworkFailure--")
                        finishWithStatus(3)
                    }

                    override fun onFailure(requestCode: Int, response: Any) {
                        finishWithStatus(2)
                    }
                },
                1, "", false
            )


            return resultFuture
        } catch (exception: Exception) {
            AppUtils.logMessage("UpdateEventDetailsWorker 2", "${exception.message}")
            val resultFuture = resultFuture ?: throw NullPointerException()
            resultFuture.set(ListenableWorker.Result.success())
            return resultFuture
        }

    }

    @SuppressLint("RestrictedApi")
    fun handleResponse(response: Any) {

        // response must be an AlbumAndVideosResult, the class passed to request; any other type
        // throws ClassCastException, which onSuccess catches.
        val eventResult = (response as AlbumAndVideosResult)
        val data = eventResult.data.pellevia_event.data
        val albums = data.albums
        val invitation = data.invitation
        AppUtils.logMessage("handleResponse :", "step 5")
        val mainFolder = File(
            context.getExternalFilesDir(null)?.absolutePath,
            context.getString(R.string.main_folder_name)
        )
        // Total size of the images with update status 1 or 2
        var totalOriginalSize = 0L

        // A cover counts only when both the album and its cover have update_status 1 or 2. For
        // example, two such covers of 1000 and 2000 give 3000, while a status-1 cover under a
        // status-0 album adds nothing.
        for (album in albums) {
            if ((album.update_status == 1 || album.update_status == 2) &&
                (album.data.cover_image.update_status == 1 || album.data.cover_image.update_status == 2)
            ) {
                totalOriginalSize += album.data.cover_image.data.original_size.toLong()
            }
        }

        // Invitation images are counted only when the invitation itself has status 1 or 2, and
        // then each image by its own status.
        if (invitation.update_status == 1 || invitation.update_status == 2) {
            for (albumImage in invitation.data.album_images) {
                if (albumImage.update_status == 1 || albumImage.update_status == 2) {
                    totalOriginalSize += albumImage.data.original_size.toLong()
                }
            }
        }

        // The check covers only the counted cover and invitation images; when it fails nothing is
        // synced and the status is 4.
        if (AppUtils.hasEnoughExternalStorage(context, totalOriginalSize)) {
            val gson = Gson()
            val jsonResponse = gson.toJson(response)
            EventRepository.instance.syncEventDetails(
                jsonResponse,
                dbHelper,
                mainFolder,
                context
            )
            // Reached only after syncEventDetails returns, so status 1 means the sync finished
            // without throwing.
            finishWithStatus(1)
        } else {
            finishWithStatus(4)
        }
    }


    // Completes the work, passing the status code in the output data
    @SuppressLint("RestrictedApi")
    fun finishWithStatus(status: Int) {
        val resultFuture = resultFuture ?: throw NullPointerException()
        resultFuture.set(ListenableWorker.Result.success(createInputData(status)))
    }


    private fun createInputData(status: Int): Data {
        val builder: Data.Builder = Data.Builder()
        builder.putInt("update_event", status)
        return builder.build()
    }


}
