/*
 * Turns a response into JSON with Gson and passes it, with the activity's DAO and project folder,
 * to InsertAlbums.insertEventAlbumIntoRoomDb.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao

import java.io.File

class InsertCompletedAlbumTask(private val activity: GalleryCurlActivity, private val response: Any) {
    fun run() {
        val jsonObject: String = Gson().toJson(response)
        // If the DAO or the folder is null, this throws NullPointerException before anything is
        // inserted.
        val dao: AlbumDao = activity.pelleviaDao ?: throw NullPointerException()
        val projectFolder: File = activity.projectFolder ?: throw NullPointerException()
        InsertAlbums.insertEventAlbumIntoRoomDb(jsonObject, dao, projectFolder)
    }
}
