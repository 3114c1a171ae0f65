/*
 * Builds a Gson object whose "image_ids" array lists {id, type} pairs of images to fetch, choosing
 * the source rows and the type code from the numeric id the caller passes. buildImageIdsJson reads
 * Room DAO queries synchronously through runBlocking on the IO dispatcher. For page-item images it
 * calls getUnDownloadedImages, which queries only when id is 2. Every branch appends to one shared
 * array, and the key is set only by branches that run, so an id matching none of them returns an
 * empty object.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.imageIds

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own; each call reads its rows through the DAO passed in, so nothing
 * carries over between calls.
 */
object DownloadGalleryTempImages {
    /** The object itself, for callers that reach it through instance. */
    val instance: DownloadGalleryTempImages get() = this

    /**
     * Returns {"image_ids":[...]} or an empty object; for example, id 2 with page-item rows 7 and
     * 9 gives {"image_ids":[{"id":7,"type":2},{"id":9,"type":2}]}. The calling thread blocks for
     * each DAO query run.
     */
    fun buildImageIdsJson(
        id: Int,
        empID: Int,
        pelleviaDao: AlbumDao,
        dbHelper: DatabaseHelper,
        context: Context
    ): JsonObject {
        // One array is shared by every branch below, so entries from more than one matching branch
        // accumulate in branch order.
        val imageIdsArray = JsonArray()
        val mainObject = JsonObject()

        // Pre-designed album images to be downloaded
        if (id == 4 || id == 5) {

            val preDesignedAlbumImagesList: List<PreDesignedAlbumImages>

            if (id == 4) {
                // runBlocking waits for the IO-dispatched query, so execution continues only after
                // the rows are loaded.
                preDesignedAlbumImagesList = runBlocking {
                    withContext(Dispatchers.IO) {
                        pelleviaDao.getAllPreDesignedAlbumImages()
                    }
                }
            }
            else {
                preDesignedAlbumImagesList = runBlocking {
                    withContext(Dispatchers.IO) {
                        pelleviaDao.getPreDesignedAlbumImagesByStatus(empID)
                    }
                }
            }

            // With no rows the key is never added, so id 4 or 5 with nothing to fetch returns an
            // empty object.
            if (!preDesignedAlbumImagesList.isEmpty()) {
                for (model in preDesignedAlbumImagesList) {

                    val imageObject = JsonObject()
                    imageObject.addProperty(
                        "id",
                        model.pdAlbumImagesId
                    )
                    // Type 4 marks pre-designed album images, whether they came from the full
                    // table (id 4) or the empID query (id 5).
                    imageObject.addProperty("type", 4)

                    imageIdsArray.add(imageObject)
                }
                mainObject.add("image_ids", imageIdsArray)
            }
        }


        val unDownloadedCoverImagesList = getUnDownloadedImages(id, empID, dbHelper, pelleviaDao)

        AppUtils.logMessage("DownloadTempImages", unDownloadedCoverImagesList.size.toString())

        // This branch adds the key even when the list is empty, giving "image_ids": [] rather than
        // a missing key.
        if (id == 0 || id == 6 || id == AppConfig.version) {
            for (model in unDownloadedCoverImagesList) {

                val imageObject = JsonObject()
                imageObject.addProperty(
                    "id",
                    model.image_id
                )
                imageObject.addProperty("type", 0)

                imageIdsArray.add(imageObject)
            }
            mainObject.add("image_ids", imageIdsArray)

        }

        // Both lists go into one array: the first with type 11, the cover images with type 12
        if (id == 1) {
            for (model in unDownloadedCoverImagesList) {
                val imageObject = JsonObject()
                imageObject.addProperty(
                    "id",
                    model.image_id
                )
                imageObject.addProperty("type", 11)
                imageIdsArray.add(imageObject)
            }

            // Cover images are queried by empID directly here, apart from getUnDownloadedImages.
            val empCoverImagesList: List<UnDownloadedCoverImages> = runBlocking {
                withContext(Dispatchers.IO) {
                    pelleviaDao.getUnDownloadedCoverImages(empID)
                }
            }

            for (model in empCoverImagesList) {
                val imageObject = JsonObject()
                imageObject.addProperty(
                    "id",
                    model.image_id
                )
                imageObject.addProperty("type", 12)

                imageIdsArray.add(imageObject)
            }
            // Adding the same key again replaces the earlier value with this same array, so no
            // entries are lost.
            mainObject.add("image_ids", imageIdsArray)
        }

        if (id == 2) {
            AppUtils.logMessage("FromCurlActivity", "FromCurlActivity")
            // Each page-item image loaded for id 2 is tagged with type 2.
            for (model in unDownloadedCoverImagesList) {

                val imageObject = JsonObject()
                imageObject.addProperty(
                    "id",
                    model.image_id
                )
                imageObject.addProperty("type", 2)
                imageIdsArray.add(imageObject)
            }
            mainObject.add("image_ids", imageIdsArray)
        }
        return mainObject
    }

    // Only id 2 loads a list; any other id gets an empty one
    fun getUnDownloadedImages(
        id: Int,
        empID: Int,
        dbHelper: DatabaseHelper,
        pelleviaDao: AlbumDao
    ): List<UnDownloadedCoverImages> {
        var unDownloadedCoverImagesList: List<UnDownloadedCoverImages>? = null

        if (id == 2) {
            unDownloadedCoverImagesList = runBlocking {
                withContext(Dispatchers.IO) {
                    pelleviaDao.getUnDownloadedPageItemsImages(empID)
                }
            }
        }
        // The null left for any id other than 2 becomes an empty list, so callers can iterate
        // without a null check.
        return unDownloadedCoverImagesList ?: emptyList()
    }
}
