/*
 * Runs one background refresh of an album. It posts the album id and last-updated value to
 * "albums/update" and checks that the device has room for the returned images. It then writes them
 * either through the Room photoDao or through dbHelper, depending on the "isComeFromGallery" input
 * flag. startWork creates resultFuture first and returns it, and a listener callback completes it
 * through finishWithStatus, which stores an int under "update_album": 1 when stored, 2 on
 * onFailure, 3 on onNetworkFailure and 4 when storage is short. An exception thrown in startWork
 * ends the work as success with no output data.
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
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File

class UpdateAlbumImagesWorker(var context: Context, params: WorkerParameters) :
    ListenableWorker(context, params) {

    /**
     * Created at the start of startWork and completed by finishWithStatus or by the catch block;
     * finishWithStatus throws NullPointerException if it runs before startWork has set this.
     */
    private var resultFuture: SettableFuture<ListenableWorker.Result>? = null

    private var dbHelper = DatabaseHelper(context)

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {

        val appContext = applicationContext
        val photoDao = PelleviaDB.getDatabase(applicationContext).photoDao()
        val folderName = appContext.getString(R.string.main_folder_name)
        // getExternalFilesDir can return null, and java.io.File with a null parent resolves to the
        // folder name alone.
        val mainFolder =
            File(appContext.getExternalFilesDir(null)?.absolutePath, folderName)
        resultFuture = SettableFuture.create()

        try {

            AppUtils.logMessage("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")
            val eventData = HashMap<String, String>()
            // A missing album id is sent as "0", and a missing last-updated value is concatenated
            // as the text "null".
            eventData[RequestKeys.instance.albumId] =
                "" + inputData.getInt(RequestKeys.instance.albumId, 0)
            eventData[RequestKeys.instance.lastUpdatedAtKey] =
                "" + inputData.getString(RequestKeys.instance.lastUpdatedAtValue)

            // Captured as non-null so the same future can be returned after the request call.
            val resultFuture = resultFuture ?: throw NullPointerException()
            val apiRequestManager = ApiRequestManager(applicationContext)
            apiRequestManager.request(
                "albums/update",
                eventData,
                EventAlbumImagesResult::class.java,
                object : ApiResponseListener {
                    override fun onSuccess(requestCode: Int, response: Any) {
                        val gson = Gson()
                        val jsonResponse = gson.toJson(response)
                        // The space required is the total original size computed from the
                        // serialized response, so nothing is written unless the whole set fits.
                        if (AppUtils.hasEnoughExternalStorage(
                                applicationContext,
                                InsertAlbums.getOriginalSizeTotal(jsonResponse)
                            )
                        ) {

                            if (inputData.getBoolean("isComeFromGallery", false)) {
                                InsertAlbums.insertEventAlbumIntoRoomDb(
                                    jsonResponse,
                                    photoDao,
                                    mainFolder
                                )
                            } else {
                                InsertAlbums.updateAlbumImages2(
                                    jsonResponse,
                                    dbHelper,
                                    mainFolder
                                )
                            }


                            finishWithStatus(1)
                        } else {
                            finishWithStatus(4)
                        }

                    }

                    override fun onNetworkFailure(requestCode: Int) {
                        finishWithStatus(3)
                    }

                    override fun onFailure(requestCode: Int, response: Any) {

                        finishWithStatus(2)
                    }
                },
                1, "", false
            )

            // WorkManager treats the work as running until a callback sets this future.
            return resultFuture
        } catch (exception: Exception) {
            AppUtils.logMessage("UpdateEventDetailsWorker 2", "${exception.message}")
            val resultFuture = resultFuture ?: throw NullPointerException()
            // No output data is attached here, so a reader of "update_album" sees no status value
            // in this case.
            resultFuture.set(ListenableWorker.Result.success())
            return resultFuture
        }

    }

    // Completes the work, passing the status code in the output data
    @SuppressLint("RestrictedApi")
    fun finishWithStatus(status: Int) {
        val resultFuture = resultFuture ?: throw NullPointerException()
        resultFuture.set(ListenableWorker.Result.success(createInputData(status)))
    }

    /**
     * Exposes the same DatabaseHelper instance that updateAlbumImages2 writes through.
     */
    fun getDbHelper(): DatabaseHelper {
        return dbHelper
    }

    /**
     * Builds the worker's output; for example status 4 gives one int entry, update_album = 4.
     */
    fun createInputData(status:Int): Data {
        val builder: Data.Builder = Data.Builder()
        builder.putInt("update_album", status)
        return builder.build()
    }

}
