/*
 * Asks the server for updates to one album through "albums/update", sending the album id and a
 * last-updated value taken from the input data. startWork hands WorkManager a SettableFuture at
 * once, and the request's listener callbacks complete it later through setResult. On success, the
 * response's total original size is checked against free external storage before the predesigned
 * images are inserted under the app's main folder. Every outcome ends as Result.failure with a
 * code under "update_album": 1 inserted, 2 server failure, 3 network failure, 4 not enough
 * storage.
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
import com.pellevia.photoalbum.pelleviaUser.startup.AppInitializer
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class PdAlbumUpdateWorker(private val context: Context, params: WorkerParameters) :
    ListenableWorker(context, params) {

    init {
        AppInitializer(context)
    }

    /**
     * Created anew in each startWork call; setResult dereferences it with !!, so setResult must
     * not run before startWork.
     */
    private var completer: SettableFuture<Result>? = null

    /**
     * Puts the outcome code under the "update_album" key so the caller can read it from the
     * result's output data.
     */
    fun buildInputData(code: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_album", code)
        return builder.build()
    }

    @SuppressLint("RestrictedApi")
    fun setResult(code: Int) {
        completer!!.set(Result.failure(buildInputData(code)))
    }

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        val appCtx = applicationContext
        val photoDao = PelleviaDB.getDatabase(appCtx).photoDao()
        // If getExternalFilesDir returns null, the File(String, String) constructor treats the
        // child alone as the path, so dirPath becomes just the folder name.
        val dirPath =
            File(
                appCtx.getExternalFilesDir(null)
                    ?.getAbsolutePath(), appCtx.getString(R.string.main_folder_name)
            )
        completer = SettableFuture.create()
        try {
            AppUtils.logMessage("PdAlbumUpdateWorker 1", "UpdateEventDetailsWorker")
            val paramMap: MutableMap<String, String> = HashMap()
            paramMap[RequestKeys.instance.albumId] =
                inputData.getInt(RequestKeys.instance.albumId, 0).toString()
            // The server key lastUpdatedAtKey takes its value from the input key
            // lastUpdatedAtValue; when that input is missing, "0" is sent.
            paramMap[RequestKeys.instance.lastUpdatedAtKey] =
                inputData.getInt(RequestKeys.instance.lastUpdatedAtValue, 0).toString()
            val mRequestManager: ApiRequestManager = ApiRequestManager(applicationContext)
            mRequestManager.request(
                "albums/update",
                paramMap,
                EventAlbumImagesResult::class.java,
                object : ApiResponseListener {
                    override fun onNetworkFailure(methodCode: Int) {
                        setResult(3)
                    }

                    override fun onSuccess(methodCode: Int, response: Any) {
                        // The response is serialized back to JSON so that
                        // InsertAlbums.getOriginalSizeTotal can total the image sizes that
                        // hasEnoughExternalStorage checks.
                        val jsonResponse = Gson().toJson(response)
                        if (AppUtils.hasEnoughExternalStorage(
                                applicationContext,
                                InsertAlbums.getOriginalSizeTotal(jsonResponse)
                            )
                        ) {
                            InsertAlbums.insertPredesignedAlbumImages(
                                response,
                                photoDao,
                                dirPath
                            )
                            setResult(1)
                        } else setResult(4)
                    }

                    override fun onFailure(methodCode: Int, response: Any) {
                        setResult(2)
                    }

                },
                1,
                "",
                false
            )
            // Returned before any callback runs; WorkManager keeps the work running until
            // setResult completes this future.
            return completer as ListenableFuture<Result>
        } catch (e: Exception) {
            AppUtils.logMessage("PdAlbumUpdateWorker 2", e.message.toString())
            // If setting up the request throws, the future completes as failure with no
            // "update_album" code, so callers see no outcome code.
            completer!!.set(Result.failure())
            return completer as ListenableFuture<Result>
        }
    }

}
