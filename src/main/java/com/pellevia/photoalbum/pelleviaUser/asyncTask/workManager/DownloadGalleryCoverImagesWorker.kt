package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Downloads the cover image files of the gallery albums that GalleryFragment stored in Room and
 * that are not on the device yet (original = 0), one after another on the worker thread. Download
 * type 7 fetches each file from its stored URL into the main folder and marks it done.
 * Fails when any cover could not be fetched.
 */
class DownloadGalleryCoverImagesWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val photoDao = PelleviaDB.getDatabase(applicationContext).photoDao()
        var allDownloaded = true
        for (coverImage in photoDao.findAllAlbumImages()) {
            if (coverImage.original != 0) {
                continue
            }
            val downloadTask = DownloadTask2(
                coverImage.image + coverImage.imageExtension,
                7,
                applicationContext,
                DownloadTask(null)
            )
            if (!downloadTask.downloadFile2()) {
                AppUtils.logMessage("DownloadGalleryCoverImagesWorker :", "not downloaded: " + coverImage.image)
                allDownloaded = false
            }
        }
        return if (allDownloaded) Result.success() else Result.failure()
    }
}
