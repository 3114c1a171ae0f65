/*
 * Builds the JSON request body of image ids to download for a given type code and event.
 * getImagesIdAndAddToJsonObject collects rows into one shared JsonArray: first from Room for types
 * 4 and 5, then from a SQLite cursor chosen by getImageCursor. Each row becomes an object with its
 * id and a numeric type tag. That array is attached under "image_ids" only by branches that find
 * rows, except type 1, which attaches it even when empty.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImagesUtils

import android.content.Context
import android.database.Cursor

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConfig
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DownloadTempImages {
    /**
     * Branches are tested in order, so if AppConfig.version equals one of 0 to 6, that earlier
     * branch wins. Any unmatched type reaches null, and the !! turns that into a
     * NullPointerException instead of returning a cursor.
     */
    fun getImageCursor(type: Int, eventId: Int, dbHelper: DatabaseHelper): Cursor {
        return when (type) {
            0 -> dbHelper.getNonOriginalCoverImages13()
            1 -> dbHelper.getInvitationImagesNonOriginal(eventId)
            2, 3 -> dbHelper.getNonOriginalAlbumImages(eventId)
            4 -> dbHelper.pAlbumCoverImages
            5 -> dbHelper.getPAlbumNonOriginals(eventId)
            6 -> dbHelper.getNonOriginalCoverImagesType2()
            AppConfig.version -> dbHelper.getNonThumbAlbumImages(eventId)
            else -> null
        }!!
    }

    /**
     * Only delegates, passing the same arguments through unchanged.
     */
    fun buildImageIdsJson(type: Int, eventId: Int, dbHelper: DatabaseHelper, context: Context) =
        getImagesIdAndAddToJsonObject(type, eventId, dbHelper, context)

    fun getImagesIdAndAddToJsonObject(type: Int, eventId: Int, dbHelper: DatabaseHelper, context: Context): JsonObject {
        // One array is reused by every branch below, so for types 4 and 5 the Room ids come first
        // in it.
        var imageIdsArray = JsonArray()
        val imageIdsJsonObject = JsonObject()

        val photoDao = PelleviaDB.getInstance(context).photoDao()
        val imagesCursorPdalbum: List<PreDesignedAlbumImages>
        if (type == 4 || type == 5) {
            // Room queries run off the caller's thread while the caller blocks for the result
            imagesCursorPdalbum = if (type == 4) {
                runBlocking {
                    return@runBlocking withContext(Dispatchers.IO) {
                        return@withContext photoDao.findAllPreDesignedAlbumImages()
                    }
                }
            } else {
                runBlocking {
                    return@runBlocking withContext(Dispatchers.IO) {
                        return@withContext photoDao.findPreDesignedAlbumImagesByStatus(eventId)
                    }
                }
            }

            // An empty Room result leaves "image_ids" unset here. Both type 4 and type 5 rows are
            // tagged 4.
            if (imagesCursorPdalbum.isNotEmpty()) {
                for (imageObject in imagesCursorPdalbum) {
                    val `object` = JsonObject()
                    `object`.addProperty("id", imageObject.pdAlbumImagesId)
                    `object`.addProperty("type", 4)
                    imageIdsArray.add(`object`)
                }
                imageIdsJsonObject.add("image_ids", imageIdsArray)
            }
        }

        // Every type gets a cursor, including 3, 4 and 5. Type 3 and types 4 and 5 have no branch
        // below that reads it, so their cursor is only counted and closed.
        val imagesCursor = getImageCursor(type, eventId, dbHelper)
        AppUtils.logMessage("DownloadTempImages", imagesCursor.count.toString())

        // The count check and moveToFirst guard the do-while, which would otherwise read a row
        // from an empty cursor.
        if ((type == 0 || type == 6 || type == AppConfig.version)
                && imagesCursor.count > 0 && imagesCursor.moveToFirst()) {
            do {
                val `object` = JsonObject()
                val id = imagesCursor.getInt(imagesCursor.getColumnIndex("image_id"))
                `object`.addProperty("id", id)
                `object`.addProperty("type", 0)
                imageIdsArray.add(`object`)
            } while (imagesCursor.moveToNext())

            imageIdsJsonObject.add("image_ids", imageIdsArray)
        }

        // Type 1 merges non-original rows tagged 11 and original rows tagged 12. For example,
        // non-original ids 5 and 7 plus original id 9 give [{5,11},{7,11},{9,12}].
        if (type == 1) {
            if (imagesCursor.count > 0 && imagesCursor.moveToFirst()) {
                do {
                    val `object` = JsonObject()
                    val id = imagesCursor.getInt(imagesCursor.getColumnIndex("image_id"))
                    `object`.addProperty("id", id)
                    `object`.addProperty("type", 11)
                    imageIdsArray.add(`object`)
                } while (imagesCursor.moveToNext())
            }

            val invitationOriginal = dbHelper.getOriginalImagesForEvent(eventId)

            if (invitationOriginal.count > 0 && invitationOriginal.moveToFirst()) {
                do {
                    val `object` = JsonObject()
                    val id = invitationOriginal.getInt(invitationOriginal.getColumnIndex("image_id"))
                    `object`.addProperty("id", id)
                    `object`.addProperty("type", 12)
                    imageIdsArray.add(`object`)
                } while (invitationOriginal.moveToNext())
            }
            // This second cursor is opened within this branch, so it is closed here. The shared
            // one is closed at the end.
            invitationOriginal.close()
            imageIdsJsonObject.add("image_ids", imageIdsArray)
        }

        // Type 2 rows are tagged 2. Type 3 uses the same query but has no branch of its own.
        if (type == 2) {
            AppUtils.logMessage("FromCurlActivity", "FromCurlActivity")

            if (imagesCursor.count > 0 && imagesCursor.moveToFirst()) {
                do {
                    val `object` = JsonObject()
                    val id = imagesCursor.getInt(imagesCursor.getColumnIndex("image_id"))
                    `object`.addProperty("id", id)
                    `object`.addProperty("type", 2)
                    imageIdsArray.add(`object`)
                } while (imagesCursor.moveToNext())
                AppUtils.logMessage("imageIdsArray", imageIdsArray.toString())
                imageIdsJsonObject.add("image_ids", imageIdsArray)
            }
        }

        // Closed on every normal path. An exception thrown while reading rows would skip this.
        imagesCursor.close()
        return imageIdsJsonObject
    }
}
