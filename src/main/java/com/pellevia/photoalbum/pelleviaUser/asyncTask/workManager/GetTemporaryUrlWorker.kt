/*
 * Reads an album id from the worker's input and loads that album's predesigned images from Room.
 * It sends their ids to "albums/image" to ask for fresh image urls, and the answer comes back
 * through the ApiResponseListener callbacks on this same object. In onSuccess, each returned image
 * either has its stored urls updated or is deleted. doWork returns success right after making the
 * request call, so the worker's result never reflects what the server answers.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.constants.RequestKeys
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GetTemporaryUrlWorker (context: Context, params: WorkerParameters) :
    Worker(context, params), ApiResponseListener {

    // Requests temporary urls for the album's predesigned images; the answer is handled in onSuccess.
    override fun doWork(): Result {
        AppUtils.logMessage("GetTemporaryUrlWorker: ", "inside doWork()")
        // albumId falls back to 0 when the key is missing from inputData.
        val albumId = inputData.getInt(RequestKeys.instance.albumId, 0)
        // Blocks the worker thread until the Room query on Dispatchers.IO finishes, so imageIdList
        // is ready before the request body is built; the second argument is 0.
        val imageIdList = runBlocking {
            withContext(Dispatchers.IO) {
                PelleviaDB.getDatabase(applicationContext).photoDao()
                    .findPreDesignedAlbumImagesByPaging(albumId, 0)
            }
        } as ArrayList<PreDesignedAlbumImages>
        val imageIds = JsonArray()
        val imageIdObject = JsonObject()
        // Each image becomes {"id": pdAlbumImagesId, "type": 5}; for ids 11 and 12, image_ids is
        // [{"id":11,"type":5},{"id":12,"type":5}]. With no images, an empty array is still sent.
        for (id in imageIdList) {
            val uiImageIdsObj = JsonObject()
            uiImageIdsObj.addProperty("id", id.pdAlbumImagesId)
            uiImageIdsObj.addProperty("type", 5)
            imageIds.add(uiImageIdsObj)
        }
        imageIdObject.add("image_ids", imageIds)
        // Uses this worker as the listener with method code 1, so the reply is handled in
        // onSuccess, onFailure or onNetworkFailure below.
        JsonRequestManager(applicationContext).request(
            "albums/image",
            imageIdObject,
            RefreshImageUrl::class.java,
            this,
            1,
            false
        )

        return Result.success()
    }


    /**
     * Empty, so a network failure leaves the stored images as they were.
     */
    override fun onNetworkFailure(methodCode: Int) {

    }

    override fun onSuccess(methodCode: Int, response: Any) {
        val photoDao = PelleviaDB.getDatabase(applicationContext).photoDao()
        val urls = response as RefreshImageUrl
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")
        // A status of exactly "success" refreshes the row for k.id with original_url and
        // thumb_url; any other status deletes that row, and each database call blocks until its IO
        // work is done.
        for (k in urls.data.images) {
            AppUtils.logMessage(
                "USER_ALBUMS :",
                " " + k.id + " " + k.type + " " + k.status + " " + k.detail.original_url
            )
            if (k.status == "success") {
                runBlocking {
                    withContext(Dispatchers.IO) {
                        photoDao.
                        updateImageNameAndExtension(k.id,k.detail.original_url,k.detail.thumb_url)
                    }
                }
            } else {
                runBlocking {
                    withContext(Dispatchers.IO) {
                        photoDao.deletePreDesignedAlbum(k.id)
                    }
                }
            }
        }
    }

    override fun onFailure(code: Int, response: Any) {
    }

}
