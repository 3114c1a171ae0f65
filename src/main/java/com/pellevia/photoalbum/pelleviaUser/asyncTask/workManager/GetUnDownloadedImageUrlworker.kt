/*
 * Runs as a WorkManager job that refreshes download URLs for the images of an album, an invitation
 * or pre-designed albums, queues their downloads, and reports an integer outcome under
 * "update_image" in a success Result. startWork reads the page status, item id and storage flag.
 * It then either posts the pending image ids to "albums/image" or, for page status 8, queues
 * gallery downloads straight from the Room DAO. handleResponse stores the returned URLs or deletes
 * the failed images, then submits one DownloadTask2 per remaining image to DownloadManager's
 * executor. The shared resultFuture stays open until a branch or the setPercent callback finds
 * nothing left; only the first completion of a SettableFuture takes effect.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImagesUtils.DownloadTempImages as ImageIdsBuilder
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.UnDownloadedImageData
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonRequestManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GetUnDownloadedImageUrlworker(private val context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams), ProgressListener {
    /**
     * Future handed back by startWork and completed later from callbacks; it is null until
     * startWork runs, so setResultStatus called earlier would throw on the !!.
     */
    private var resultFuture: SettableFuture<ListenableWorker.Result>? = null
    /**
     * Selects the query and download branch: 8 is gallery, 1 is invitation, 0, 2 and 6 are album
     * pages, and 4 and 5 are pre-designed albums.
     */
    private var pageStatus: Int? = null
    var itemId: Int? = null
        private set
    /**
     * SQLite helper used for invitation and album image rows, while photoDao covers the Room
     * tables.
     */
    private val imageStore: DatabaseHelper = DatabaseHelper(context)
    private var storageEnabled: Boolean? = null
    var photoDao: AlbumDao? = null
        private set

    /**
     * Wraps an outcome code under the "update_image" key; every outcome, failures included, is
     * delivered inside Result.success.
     */
    private fun buildUpdateData(updateImage: Int): Data {
        val status = Data.Builder()
        status.putInt("update_image", updateImage)
        return status.build()
    }

    /**
     * Finishes with 5 when the built JSON has no image ids; otherwise the request's callbacks
     * finish the work, with 2 on an API failure, 3 on a network failure, and handleResponse on
     * success.
     */
    private fun requestImageUrls() {
        val jsonObject: JsonObject =
            ImageIdsBuilder.buildImageIdsJson(pageStatus!!, itemId!!, imageStore, context)
        // Round-trips the JSON through Gson only to read image_ids, which is checked for both null
        // and empty.
        val imageData = Gson().fromJson(jsonObject.toString(), UnDownloadedImageData::class.java)
        AppUtils.logMessage("GetUnDownloadedImageUrlworker 1 ", "$imageData   $pageStatus  $itemId ")
        if (imageData.image_ids.isNullOrEmpty()) {
            setResultStatus(5)
        } else {
            JsonRequestManager(
                applicationContext
            ).request("albums/image",
                jsonObject,
                RefreshImageUrl::class.java,
                object :
                    ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onFailure(error_code: Int, response: Any) {
                        setResultStatus(2)
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onNetworkFailure(error_code: Int) {
                        setResultStatus(3)
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(response_code: Int, response: Any) {
                        handleResponse(response)
                    }
                },
                1,
                false)
        }
    }

    @SuppressLint("RestrictedApi")
    fun setResultStatus(status: Int) {
        // Later calls after the future is already set are ignored, so the first status reported
        // wins.
        resultFuture!!.set(ListenableWorker.Result.success(buildUpdateData(status)))
    }

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        resultFuture = SettableFuture.create()
        // A missing key falls back to page status 0, id 0 and storage enabled.
        pageStatus = inputData.getInt("page_status", 0)
        itemId = inputData.getInt("id", 0)
        storageEnabled = inputData.getBoolean("storage", true)
        photoDao = PelleviaDB.getDatabase(context).photoDao()
        AppUtils.logMessage("GetUnDownloadedImageUrlworkerStorage ", storageEnabled.toString())
        try {
            if (storageEnabled!!) {
                if (pageStatus != 8) {
                    requestImageUrls()
                } else {
                    startDownloadGalleryImages()
                }
            } else {
                // When storage is disabled nothing is requested or downloaded, and the work ends
                // at once with 4.
                resultFuture!!.set(ListenableWorker.Result.success(buildUpdateData(4)))
            }
        } catch (e: Exception) {
            // Any exception thrown synchronously, such as a !! on a null DAO result, ends the work
            // as success without an update_image value.
            resultFuture!!.set(ListenableWorker.Result.success())
        }
        // The future may still be pending here; WorkManager keeps the work running until one of
        // the callbacks sets it.
        return resultFuture!!
    }

    fun startDownloadGalleryImages() {
        // runBlocking holds the calling thread until the IO query returns; the trailing !! throws
        // if photoDao is null, and startWork's catch handles that.
        for (photo in runBlocking {
            withContext(Dispatchers.IO){
                photoDao?.findAlbumImages(itemId!!)
            }
        }!!)
        {
            // Records, for each album image, the original URL built from its album id and image
            // name.
            photoDao?.updateImageNameAndExtension(photo.imageId, AppUtils.buildOriginalImageUrl(photo.albumId, photo.image))
        }
        for (singleAlbumOriginalPhotoUrl in runBlocking {
            withContext(Dispatchers.IO){
                photoDao!!.findSingleAlbumOriginalPhotoUrls(itemId!!)
            }
        }!!)
        {
            // Each download gets image plus extension and code 8, with this worker wrapped in a
            // DownloadTask as the ProgressListener; if getMainExecutor returns null, the task is
            // skipped.
            DownloadManager.getMainExecutor()
                ?.execute(
                    DownloadTask2(singleAlbumOriginalPhotoUrl.image + singleAlbumOriginalPhotoUrl.image_extension,
                        8,
                        context,DownloadTask(this)
                    )
                )
        }
        // Re-queries right after queuing. An empty list completes with 1 now; otherwise completion
        // is left to setPercent.
        if (runBlocking {
            withContext(Dispatchers.IO){
                photoDao!!.findSingleAlbumOriginalPhotoUrls(itemId!!)
            }
        }.isEmpty()) {
            setResultStatus(1)
        }

    }

    @SuppressLint("RestrictedApi")
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        when (pageStatus) {
            8 -> {
                if (runBlocking {
                    withContext(Dispatchers.IO){
                        photoDao!!.findSingleAlbumOriginalPhotoUrls(itemId!!)
                    }
                }.isEmpty()) {
                    resultFuture!!.set(ListenableWorker.Result.success(buildUpdateData(1)))
                }
            }
            4 -> if (runBlocking {
                withContext(Dispatchers.IO){
                    photoDao?.findAllPreDesignedAlbumImages()!!
                }
            }.isEmpty()) {
              AppUtils.logMessage("GetUnDownloadedImageUrlworker :", "inside setPercent if")
              resultFuture!!.set(ListenableWorker.Result.success(buildUpdateData(1)))
            } else {
                AppUtils.logMessage("GetUnDownloadedImageUrlworker :", "inside setPercent if else")
            }
             else -> if (ImageIdsBuilder.getImageCursor(pageStatus!!, itemId!!, imageStore).use { it.count }==0){
                 AppUtils.logMessage("GetUnDownloadedImageUrlworker :", "inside setPercent if")
                 resultFuture!!.set(ListenableWorker.Result.success(buildUpdateData(1)))
             } else {
                 AppUtils.logMessage("GetUnDownloadedImageUrlworker :", "inside setPercent if else")
             }
        }
    }

    fun handleResponse(response:Any){
        // The cast throws if the listener passes any type other than RefreshImageUrl.
        val data = (response as RefreshImageUrl).data
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 1")
        for (photo in data.images) {
            // A successful image updates its stored URLs by type: 11 is an invitation, 12, 0, 2
            // and 6 are album images, and 4 is a pre-designed image in Room.
            if (photo.status=="success") {
                if (photo.type==11) {
                    imageStore.updateInvitationOriginalUrl(photo.id,
                        photo.detail.original_url,
                        photo.detail.thumb_url)
                }
                if (photo.type==12 || photo.type==0 || photo.type==2 || photo.type==6) {
                    imageStore.updateOriginalAndThumbUrl(photo.id,
                        photo.detail.original_url,
                        photo.detail.thumb_url)
                }
                if (photo.type==4) {
                    runBlocking {
                        withContext(Dispatchers.IO){
                            photoDao?.updatePreDesignedImageUrls(photo.id,
                                photo.detail.original_url,
                                photo.detail.thumb_url)
                        }
                    }
                }
            }else{
                // A failed image is removed from the store for its type, and types outside these
                // branches are left untouched.
                if (photo.type==11) {
                    imageStore.deleteInvitationImage(photo.id)
                }
                if (photo.type==12 || photo.type==2) {
                    imageStore.removeAlbumImage(photo.id)
                }
                if (photo.type==4) {
                    runBlocking {
                        withContext(Dispatchers.IO){
                            // The same id is used to delete both the pre-designed album and its
                            // event.
                            photoDao?.deletePreDesignedAlbum(photo.id)
                            photoDao?.deleteEvent(photo.id)
                        }
                    }
                }
                if (photo.type==0 || photo.type==6) {
                    imageStore.removeAlbumImage(photo.id)
                }
            }
        }
        AppUtils.logMessage("DownloadImagesActivity :", "inside onSuccess 2")
        // The cursor is read after the updates and deletions above, so it reflects rows whose URLs
        // were just refreshed.
        val imageCursor = ImageIdsBuilder.getImageCursor(pageStatus!!, itemId!!, imageStore)
        if (pageStatus == 0 || pageStatus == 6) {
            if (imageCursor.count > 0 && imageCursor.moveToFirst()) {
                do {
                    // Pages 0 and 6 pass their own status as the download code.
                    val backgroundTask = DownloadTask2(imageCursor.getString(
                        imageCursor.getColumnIndex("image"))
                            + imageCursor.getString(imageCursor.getColumnIndex("image_extension")),
                        pageStatus!!,
                        context,DownloadTask(this)
                    )
                    // Submit background task
                    DownloadManager.getMainExecutor()
                        ?.execute(backgroundTask)
                } while (imageCursor.moveToNext())
            }
        }
        // For page 1, invitation rows download with code 11 and the event's original images with
        // code 12. The work completes here only when both cursors are empty.
        if (pageStatus == 1) {
            if (imageCursor.count > 0 && imageCursor.moveToFirst()) {
                do {
                    val backgroundTask = DownloadTask2(imageCursor.getString(
                        imageCursor.getColumnIndex("image"))
                            + imageCursor.getString(imageCursor.getColumnIndex("image_extension")),
                        11,
                        context,DownloadTask(this)
                    )
                    // Submit background task
                    DownloadManager.getMainExecutor()
                        ?.execute(backgroundTask)
                } while (imageCursor.moveToNext())
            }
            val originalInviCursor: Cursor = imageStore.getOriginalImagesForEvent(itemId!!)
            if (originalInviCursor.count > 0 && originalInviCursor.moveToFirst()) {
                do {
                    val backgroundTask = DownloadTask2(originalInviCursor.getString(
                        originalInviCursor.getColumnIndex("image"))
                            + originalInviCursor.getString(
                        originalInviCursor.getColumnIndex("image_extension")),
                        12,
                        context,DownloadTask(this)
                    )
                    // Submit background task
                    DownloadManager.getMainExecutor()
                        ?.execute(backgroundTask)
                } while (originalInviCursor.moveToNext())
            }
            if (imageCursor.count == 0 && originalInviCursor.count == 0) setResultStatus(1)
            originalInviCursor.close()
        }
        // Page 2 downloads the same way as pages 0 and 6, with code 2.
        if (pageStatus == 2) if (imageCursor.count > 0 && imageCursor.moveToFirst()) {
            do {
                val backgroundTask = DownloadTask2(imageCursor.getString(
                    imageCursor.getColumnIndex("image"))
                        + imageCursor.getString(imageCursor.getColumnIndex("image_extension")),
                    pageStatus!!,
                    context,DownloadTask(this)
                )
                // Submit background task
                DownloadManager.getMainExecutor()
                    ?.execute(backgroundTask)
            } while (imageCursor.moveToNext())
        }
        // Finishes pages 0, 2 and 6 at once when nothing is queued; page 1 was decided above, and
        // pages 4 and 5 are decided below.
        if ((pageStatus == 0 || pageStatus == 2 || pageStatus == 6) && imageCursor.count == 0) setResultStatus(1)
        // Closed only after every page branch above has read it.
        imageCursor.close()
        // Only page statuses 4 and 5 download pre-designed album images
        if ((pageStatus!= 4) and (pageStatus!= 5))
            return
        val predesignedImageList: List<PreDesignedAlbumImages>
        // Only 4 or 5 reach this point, so the null test never holds. Page 5 loads the item's
        // images by status, while page 4 loads every pre-designed image.
        if (pageStatus==null || pageStatus!=4){
            predesignedImageList = runBlocking {
            withContext(Dispatchers.IO){
                photoDao!!.findPreDesignedAlbumImagesByStatus(itemId!!)
            }
        }
        }
        else
        {
            predesignedImageList = runBlocking {
            withContext(Dispatchers.IO){
                photoDao!!.findAllPreDesignedAlbumImages()
            }
        }
        }
        // Each image downloads with the page status as its code and this worker as the listener.
        for (aLong in predesignedImageList) {
            val backgroundTask = DownloadTask2(aLong.pdAlbumImagesImage + aLong.pdAlbumImagesExtension,
                pageStatus!!,
                context,DownloadTask(this)
            )
            DownloadManager.getMainExecutor()
                ?.execute(backgroundTask)
        }
        // An empty list completes with 1; otherwise setPercent completes the work after the
        // downloads report back.
        if (predesignedImageList.isEmpty()) setResultStatus(1)
    }
}
