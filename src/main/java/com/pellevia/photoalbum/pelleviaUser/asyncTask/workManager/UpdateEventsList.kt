/*
 * Synchronises the locally stored event list with the server. buildRequestParams reads the ids of
 * active type-1 events and the stored last-updated marker for "pellevia-events/index", and these
 * are sent as the request body. onSuccess applies each returned event by its update_status: 1 or 2
 * changes details and cover images, and 3 deletes the event. It then saves the response's
 * last_updated_at under the same key, which the next run sends back. startWork sets photoDao and
 * resultFuture before the request; success ends with "update_del_events" = 1, onFailure with
 * failure, onNetworkFailure with retry, and an exception in startWork with a plain success.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import android.database.DatabaseUtils
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UpdateEventListModel
import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PhotoFileCleaner
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper

class UpdateEventsList(var context: Context, params: WorkerParameters) :
    ListenableWorker(context, params) {

    var resultFuture: SettableFuture<ListenableWorker.Result>? = null
    var dbHelper: DatabaseHelper = DatabaseHelper(context)
    /**
     * Set in startWork before the request is made; the deletion path dereferences it with !!, so
     * it must be assigned before a callback runs.
     */
    var photoDao: AlbumDao? = null


    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        // Assigned before the request so the status-3 branch in onSuccess can use it.
        photoDao = PelleviaDB.getDatabase(context).photoDao()
        resultFuture = SettableFuture.create()

        try {
            // Each call to buildRequestParams queries dbHelper again, so the logged parameters and
            // the ones sent below come from separate reads.
            AppUtils.logMessage("UpdateEventsListsWorker", "${buildRequestParams()}")


            // Read once before the request and passed to both deletion helpers.
            val isLoggedIn = PrefsHelper.getBoolean(applicationContext, "isUserLogin", false)
            val params = buildRequestParams()
            params.get("events")

            val requestParams = buildRequestParams()
            val requestManager = JsonRequestManager(applicationContext)
            requestManager.request(
                "pellevia-events/index",
                requestParams,
                UpdateEventListModel::class.java,
                object : ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(requestCode: Int, response: Any) {
                        val responseModel = response as UpdateEventListModel
                        AppUtils.logMessage("UpdateEventsList", "${responseModel}")
                        // Events with a status other than 1, 2 or 3 are left untouched. An event
                        // with status 1 or 2 but no cover images changes nothing, since every
                        // update happens inside the cover loop.
                        for (data in responseModel.data.pellevia_events) {
                            if (data.update_status == 2 || data.update_status == 1) {
                                for (coverImage in data.data.cover_image) {
                                    // There are four cases per cover. If the event and the cover
                                    // are both 2, the details are updated with flag 0 and so is
                                    // the image. If only the event is 2, the details are updated
                                    // with flag 1. If the event is 1 and the cover is 2, only the
                                    // image is updated. If the event is 1 and the cover is not 2,
                                    // no branch runs.
                                    if (coverImage.update_status == 2 && data.update_status == 2) {
                                        dbHelper.updateEventDetails(
                                            data.data.name,
                                            data.data.login_required,
                                            data.data.visibility_count,
                                            data.id,
                                            data.data.event_category_name,
                                            coverImage.id,
                                            0
                                        )
                                        dbHelper.updateAlbumImage(
                                            data.id,
                                            coverImage.id,
                                            coverImage.data.name,
                                            coverImage.data.image,
                                            EventRepository.instance.getImageExtension(coverImage.data.image)
                                        )
                                    } else if (data.update_status == 2 && coverImage.update_status != 2) {
                                        dbHelper.updateEventDetails(
                                            data.data.name,
                                            data.data.login_required,
                                            data.data.visibility_count,
                                            data.id,
                                            data.data.event_category_name,
                                            coverImage.id,
                                            1
                                        )
                                    } else if (data.update_status != 2 && coverImage.update_status == 2) {
                                        dbHelper.updateAlbumImage(
                                            data.id,
                                            coverImage.id,
                                            coverImage.data.name,
                                            coverImage.data.image,
                                            EventRepository.instance.getImageExtension(coverImage.data.image)
                                        )
                                    }
                                }
                            } else if (data.update_status == 3) {
                                // Status 3: the event is removed locally
                                AppUtils.logMessage("UpdateEventsListDelete", "${responseModel}")
                                // Both helpers get the login state read before the request;
                                // deleteEvent runs first with final argument false, then
                                // removeEventRecord runs for the same event id.
                                PhotoFileCleaner.deleteEvent(
                                    dbHelper,
                                    data.id,
                                    context,
                                    photoDao!!,
                                    isLoggedIn,false
                                )
                                PhotoFileCleaner.removeEventRecord(
                                    isLoggedIn, photoDao!!, data.id,
                                    dbHelper
                                )
                            }
                        }


                        // Stored only after every event has been applied; if the loop above
                        // throws, the old marker stays and the next run sends it again.
                        dbHelper.insertCommonLastUpdated(
                            responseModel.last_updated_at,
                            "pellevia-events/index"
                        )
                        // Read from the field here because the callback runs outside the try
                        // block's local future.
                        val resultFuture = resultFuture ?: throw NullPointerException()
                        resultFuture.set(ListenableWorker.Result.success(createInputData(1)))
                    }

                    // A server error completes the work as failed; a network failure asks
                    // WorkManager to retry.
                    @SuppressLint("RestrictedApi")
                    override fun onFailure(requestCode: Int, response: Any) {
                        resultFuture?.set(ListenableWorker.Result.failure())
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onNetworkFailure(requestCode: Int) {
                        AppUtils.logMessage("UpdateEventDetailsWorker 12", " onNetworkFailure--")
                        resultFuture?.set(ListenableWorker.Result.retry())
                    }
                },
                1,
                false
            )


            // The field was assigned a SettableFuture above, so the cast returns the same future
            // the callbacks complete.
            return resultFuture as ListenableFuture<ListenableWorker.Result>

        } catch (exception: java.lang.Exception) {
            AppUtils.logMessage("UpdateEventDetailsWorker 2", "${exception.message}")
            val resultFuture = resultFuture ?: throw NullPointerException()
            resultFuture.set(ListenableWorker.Result.success())
            return resultFuture
        }
    }

    /**
     * Builds the request body: for active ids 5 and 9 it yields
     * {"type":"1","last_updated_at":stored value,"events":[{"id":5},{"id":9}]}, and with no active
     * events the "events" array is empty.
     */
    private fun buildRequestParams(): JsonObject {
        val pelleviaEventsArray = JsonArray()

        val params = JsonObject()
        val activeEventIds = dbHelper.activeType1EventIds
        AppUtils.logMessage(
            "UpdateEventsList11",
            "${DatabaseUtils.dumpCursorToString(activeEventIds)}"
        )
        // moveToFirst is called only when the cursor has rows, and the loop stops when moveToNext
        // reports no further row, so each row is read once.
        if (activeEventIds.count > 0) {

            activeEventIds.moveToFirst()
            while (true) {

                val iconObject = JsonObject()
                // The cursor must have an "id" column; otherwise getColumnIndex returns -1 and
                // getInt throws.
                iconObject.addProperty("id", activeEventIds.getInt(
                    activeEventIds.getColumnIndex(
                        "id"
                    )
                ))
                pelleviaEventsArray.add(iconObject)

                if (!activeEventIds.moveToNext()) {
                    break
                }
            }
        }
        // Closed on both the empty and the non-empty path, after the last read.
        activeEventIds.close()

        params.addProperty("type", "1")
        // Returns the marker that onSuccess saved on the previous successful run, tying each
        // request to the last applied response.
        val lastUpdatedAt = dbHelper.getCommonLastUpdated("pellevia-events/index")
        params.addProperty("last_updated_at", lastUpdatedAt)
        params.add("events", pelleviaEventsArray)
        AppUtils.logMessage("UpdateEventsList", "${params}")
        return params
    }

    /**
     * Output for a completed sync; the only call passes 1, giving update_del_events = 1.
     */
    private fun createInputData(status:Int): Data {
        val builder: Data.Builder = Data.Builder()
        builder.putInt("update_del_events", status)
        return builder.build()
    }
}
