/*
 * Keeps a local copy of albums in step with the server: album JSON is parsed, and every image
 * entry's update_status decides its fate, with 1 and 2 adding or refreshing and 3 removing. Two
 * stores are used side by side, the SQLite DatabaseHelper for completed and event albums and the
 * Room AlbumDao for predesigned ones. Whether an image file already exists under the given folder
 * decides the download flags written with each row. Deletions read the stored name and extension
 * first, remove the file, then drop the row. Many public methods wrap suspend work in runBlocking,
 * so they block the calling thread until the store work is done.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import android.content.Context
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed.CompletedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AddPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import java.io.File
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so its methods depend on each other only through the rows and files they read
 * and write.
 */
object InsertAlbums {

     /**
      * Writes one predesigned album and its images into Room, or removes them, depending on the
      * album's update_status. albumId works as an out-parameter: when the album has images it is
      * set to the first image's id, otherwise it keeps whatever the caller put in. That value is
      * then stored in the album row. insert chooses the flag written after the lock flag, 0 when
      * true and 1 when false. rootDir is the folder in which image files are looked up and
      * deleted.
      */
     suspend fun predesignedInsertCoroutine(albums:PredesignedAlbum, albumId:Ref.IntRef, albumDao:AlbumDao, insert:Boolean,rootDir:File)
    {
        withContext(Dispatchers.Default) {
            // Status 1 or 2 writes the album and walks its images, 3 deletes them all, and any
            // other status does nothing.
            when(albums.update_status)
            {
                1,2->{
                    val albumImages=albums.data.album_images
                    val pelleviaEvent=albums.data.pellevia_event
                    val studio=pelleviaEvent.studio
                    AppUtils.logMessage("AddAlbum :","Response : 1")
                    if(albumImages.isNotEmpty())
                        albumId.element=albumImages[0].id
                    // Defaults for an album not yet in Room; for an existing row both are copied
                    // from it, so rewriting the row keeps its stored visible status and size.
                    var sizeRoom=0.toLong()
                    var dumbCursor=0
                    val isAlbumAvailable=albumDao.findAlbumById(albums.id)
                    AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): preDesignedAlbumVisibleStatus: $isAlbumAvailable")
                    if(isAlbumAvailable!=null) {
                        AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): preDesignedAlbumVisibleStatus: ${isAlbumAvailable.pdAlbumVisibleStatus}")
                        AppUtils.logMessage("AddAlbum(Predesigned): ","image " + studio.logo.image + " dumbCursor:" + isAlbumAvailable.pdAlbumVisibleStatus)
                        dumbCursor = isAlbumAvailable.pdAlbumVisibleStatus
                        sizeRoom = isAlbumAvailable.pdAlbumSize
                    }

                    // The value from countEvents is stored as the row's last-updated field; when
                    // it is null, 0 is written instead.
                    val albumLastUpdatedAt = albumDao.countEvents(albums.id)
                    AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): albumLastUpdatedAt: $albumLastUpdatedAt")
                    // The lock flag is looked up by event id, not album id, and carried unchanged
                    // into the new row.
                    val isThisRecordLocked = albumDao.isRecordLocked(albums.data.pellevia_event.id)
                    if (albumLastUpdatedAt != null) {
                        // All four calls build the same row and differ only in the last-updated
                        // value (the looked-up value or 0) and the flag after the lock (0 when
                        // insert is true, 1 otherwise).
                        if (insert)
                            albumDao.insertAlbumGroups(
                                PreDesignedAlbum(
                                    albums.id, albums.data.pellevia_event.id,
                                    studio.studio_random_id, albums.data.album_type.toInt(),
                                    albums.data.pellevia_event.date, albums.data.album_name, albumId.element,
                                    albums.data.pellevia_event.event_type, albumLastUpdatedAt,
                                    studio.name, studio.district, studio.logo.image,
                                    albums.data.album_moved_status,dumbCursor, isThisRecordLocked,0, sizeRoom)
                            )
                        else
                            albumDao.insertAlbumGroups(
                                PreDesignedAlbum(
                                    albums.id, albums.data.pellevia_event.id,
                                    studio.studio_random_id, albums.data.album_type.toInt(),
                                    albums.data.pellevia_event.date, albums.data.album_name, albumId.element,
                                    albums.data.pellevia_event.event_type, albumLastUpdatedAt,
                                    studio.name, studio.district, studio.logo.image,
                                    albums.data.album_moved_status,dumbCursor, isThisRecordLocked,1, sizeRoom)
                            )
                    } else {
                        if (insert)
                            albumDao.insertAlbumGroups(
                                PreDesignedAlbum(
                                    albums.id, albums.data.pellevia_event.id,
                                    studio.studio_random_id, albums.data.album_type.toInt(),
                                    albums.data.pellevia_event.date, albums.data.album_name, albumId.element,
                                    albums.data.pellevia_event.event_type, 0,
                                    studio.name, studio.district, studio.logo.image,
                                    albums.data.album_moved_status,dumbCursor, isThisRecordLocked,0, sizeRoom)
                            )
                        else
                            albumDao.insertAlbumGroups(
                                PreDesignedAlbum(
                                    albums.id, albums.data.pellevia_event.id,
                                    studio.studio_random_id, albums.data.album_type.toInt(),
                                    albums.data.pellevia_event.date, albums.data.album_name, albumId.element,
                                    albums.data.pellevia_event.event_type, 0,
                                    studio.name, studio.district, studio.logo.image,
                                    albums.data.album_moved_status,dumbCursor, isThisRecordLocked,1, sizeRoom)
                            )                    }
                    // Each image follows its own update_status, independent of the album's: 1 or 2
                    // may add a row, 3 removes file and row.
                    for (images in albumImages) {
                        when(images.update_status)
                        {
                            1,2->
                            {
                                val trimmedUrl=images.data.image
                                // The extension comes from the text after the first dot, so
                                // "abc.jpg" gives ".jpeg" and the file looked up below is
                                // "abc.jpg.jpeg".
                                val result=getImageExtension(trimmedUrl)
                                val pdAlbumImagesList = albumDao.findPreDesignedAlbumImagesByAlbum(images.id)
                                // A row is written only when the lookup does not return exactly
                                // one row, so an image already stored once is left as it is even
                                // with status 2.
                                if (pdAlbumImagesList.count() != 1) {
                                    val file = File(rootDir, trimmedUrl + result)
                                    // Both download flags are 1 when the file is already under
                                    // rootDir, so it is not treated as missing; otherwise both are
                                    // 0.
                                    if (file.exists()) {
                                        albumDao.insertPreDesignedAlbumImages(
                                            PreDesignedAlbumImages(images.id, albums.id, images.data.name, images.data.image, result,
                                                images.data.selected_status,"","", 1, 1,images.data.original_size)
                                        )
                                    } else {
                                        albumDao.insertPreDesignedAlbumImages(
                                            PreDesignedAlbumImages(images.id, albums.id, images.data.name, images.data.image, result,
                                                images.data.selected_status,"","", 0, 0,images.data.original_size)
                                        )
                                    }
                                }
                            }
                            3->
                            {
                                // The file name is taken from the stored row, not from the
                                // response, so it matches whatever was saved earlier; without a
                                // row nothing is deleted.
                                val pdAlbumImagesList = albumDao.findPreDesignedAlbumImage(images.id)
                                if(pdAlbumImagesList!=null) {
                                    val file = File(rootDir, pdAlbumImagesList.pdAlbumImagesImage + pdAlbumImagesList.pdAlbumImagesExtension)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    // The row delete runs to completion before the loop moves on
                                    // to the next image.
                                    runBlocking{
                                        withContext(Dispatchers.Default) {
                                            albumDao.deletePreDesignedAlbum(images.id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                3->{
                    // Removes every stored image of the album, file first and then row, and only
                    // after that the album row itself.
                    val pdAlbumImagesList = albumDao.findPreDesignedAlbumImagesByEvent(albums.id)
                    for(preDesignedAlbumImage in pdAlbumImagesList)
                    {
                        val file = File(rootDir, preDesignedAlbumImage.pdAlbumImagesImage + preDesignedAlbumImage.pdAlbumImagesExtension)
                        if (file.exists()) {
                            file.delete()
                        }
                        runBlocking {
                            withContext(Dispatchers.Default) {
                                albumDao.deletePreDesignedAlbum(preDesignedAlbumImage.pdAlbumImagesId)
                            }
                        }
                    }
                    albumDao.deleteAlbumById(albums.id)
                }
            }
        }
    }
    /**
     * Writes one AlbumImages2 row on the Default dispatcher from the given values, adding a URL
     * built by AppUtils.buildOriginalImageUrl from album id and image, an empty string and two
     * zero fields.
     */
    suspend fun albumRoomUpdateCoroutine(albumDao: AlbumDao, imageId:Int, albumId:Int, name:String, image:String, originalUrl:String, selectedStatus:Int, originalSize:Long)
    {
        withContext(Dispatchers.Default) {
            albumDao.insertAlbumImages(
                AlbumImages2(
                    imageId,
                    albumId,
                    name,
                    image,
                    originalUrl,
                    AppUtils.buildOriginalImageUrl(albumId, image),
                    "",
                    0,
                    0,
                    selectedStatus, originalSize
                )
            )
        }
    }


    /**
     * Parses a completed album and writes one SQLite row per image; nothing is deleted here. Full
     * images live in the main folder under the app's external files directory, thumbnails in its
     * thumb subfolder. If getExternalFilesDir returns null, the parent is null and File treats the
     * folder name as a relative path.
     */
    fun insertCompletedAlbum(album: String, dbHelper: DatabaseHelper, context: Context) {
        AppUtils.logMessage("InsertAlbums :", "Completed : $album")
        val gson = Gson()
        val completedAlbum = gson.fromJson(album, CompletedAlbum::class.java)

        val imagePath =
            File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name))
        val thumbPath = File(
            context.getExternalFilesDir(null)?.absolutePath,
            context.getString(R.string.main_folder_name) + "/" + context.getString(
                    R.string.thumb_folder_name
                )
        )
        val images = completedAlbum.album_images
        val studio = completedAlbum.pellevia_event.studio
        // The second image is the cover when there are at least three; otherwise the first. An
        // empty image list leaves it null. The value is not used further in this method.
        var coverImage: Int?
        if(images.size >=3){
            val position = 1
            coverImage = images[position].id
        }else{
            coverImage = images.firstOrNull()?.id
        }

        for (image in images) {
            var image_url = image.image
            // Same rule as getImageExtension: the text after the first dot is checked, so
            // "a.b.png" gives ".png". A name without a dot is checked whole, since indexOf returns
            // -1 and the start becomes 0.
            var pos = image_url.indexOf(".") + 1
            var pos2 = image.image.length
            var ext = image_url.substring(pos, pos2)
            ext = when {
                (ext.endsWith("jpg") or ext.endsWith("jpeg")) -> ".jpeg"
                (ext.endsWith("png")) -> ".png"
                (ext.endsWith("webp")) -> ".webp"
                else -> ".jpeg"
            }

            // Status flags depend on whether the full image or only its thumbnail is already on disk
            if (File(imagePath, image.image + ext).exists()) {
                // Full image on disk: both flags 1.
                dbHelper.insertAlbumImage(
                    image.id,
                    completedAlbum.id,
                    image.name,
                    image.image,
                    ext, 1, 1,image.imageOrder
                )
            } else if (File(thumbPath, image.image + ext).exists()) {
                // Only the thumbnail on disk: first flag 1, second 0.
                dbHelper.insertAlbumImage(
                    image.id,
                    completedAlbum.id,
                    image.name,
                    image.image,
                    ext, 1, 0,image.imageOrder
                )
            } else {
                // Neither file found: both flags 0, so the image counts as not downloaded.
                dbHelper.insertAlbumImage(
                    image.id,
                    completedAlbum.id,
                    image.name,
                    image.image,
                    ext, 0, 0,image.imageOrder
                )
            }
        }
    }


    /**
     * Parses predesigned album JSON and runs predesignedInsertCoroutine against the Room DAO
     * obtained from PelleviaDB, blocking until it ends. The fresh IntRef starts at 0, so an album
     * without images stores 0 in that field. Image files are looked up in the main folder under
     * external files.
     */
    fun insertPredesignedAlbum(albumData: String, dbHelper: DatabaseHelper, context: Context){
        val db = PelleviaDB.setAppContext(context)
        val photoDao = db.photoDao()
        var counter = 0
        AppUtils.logMessage("InsertAlbums :", "Predesigned : $albumData")
        // Falls back to false when the preference is absent, so the album is then stored as a demo
        // album.
        var loggedIn = PrefsHelper.getBoolean(context, "isUserLogin", false)
        var gson = Gson()
        var predesignedAlbum = gson.fromJson(albumData, PredesignedAlbum::class.java)
        val imagePath =
            File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name))
        // Writes the album row and its images by update_status; loggedIn stores it as the user's
        // album (0), otherwise as a demo album (1).
        runBlocking {
            predesignedInsertCoroutine(predesignedAlbum, Ref.IntRef(), photoDao, loggedIn, imagePath)
        }
    }

    /**
     * Adds up original_size for images with status 1 or 2 and skips all others. For example, sizes
     * 100 and 200 with statuses 1 and 3 give 100, and an empty list gives 0.
     */
    fun getEventAlbumSize(album:String):Long{
        var totalSize:Long = 0L
        var dbAlbum = Gson().fromJson(album, EventAlbumImagesResult::class.java)
        for (image in dbAlbum.data.album.images){
            if(image.update_status== 1 || image.update_status==2){
                totalSize = totalSize + image.data.original_size
            }
        }
        return totalSize
    }
    /**
     * Maps a name to one of three extensions using the text after its first dot. "photo.JPG" gives
     * ".jpeg" because the check is case-sensitive, "x.png" gives ".png", "x.webp" gives ".webp"
     * and "x.jpg" is normalised to ".jpeg". Any other ending, or no dot, also gives ".jpeg".
     */
    fun getImageExtension(coverImage1:String):String{
        val pos = coverImage1.indexOf(".") + 1
        val pos2 = coverImage1.length
        val ext = coverImage1.substring(pos, pos2)
        return when {
            (ext.endsWith("jpg") or ext.endsWith("jpeg")) -> ".jpeg"
            (ext.endsWith("png")) -> ".png"
            (ext.endsWith("webp")) -> ".webp"
            else -> ".jpeg"
        }
    }
    /**
     * Deletes imageUrl plus imageExtension in projectFolder only if the path resolves inside that
     * folder; a name like "../other" resolving outside is left alone, and the result of delete is
     * ignored.
     */
    fun deleteImageFile(imageUrl: String, imageExtension:String,projectFolder:File) {
        val imageFileWithExt = File(projectFolder, imageUrl + imageExtension)
        if (isInsideFolder(imageFileWithExt, projectFolder) && imageFileWithExt.exists()) {
            imageFileWithExt.delete()
        }
    }

    /**
     * Compares canonical paths, with ".." and links resolved, against the folder path followed by
     * a separator. The separator stops "/data/app2/x" from matching folder "/data/app". The folder
     * itself also does not count as inside. An IOException while resolving gives false, so no file
     * is deleted.
     */
    private fun isInsideFolder(file: File, folder: File): Boolean {
        return try {
            val basePath = folder.canonicalFile.path
            val targetPath = file.canonicalFile.path
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            targetPath.startsWith(prefix)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Removes the old image file first, then runs PdAlbumImageInserter.updatePdAlbumImage with the
     * new values, blocking until it returns.
     */
    fun replaceImageInRoomDb(
        pelleviaDao: AlbumDao,
        projectFolder: File,
        imageId: Int,
        albumId: Int,
        name: String,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        originalSize:Long
    ) {
        deleteImageFile(image_url, imageExtension,projectFolder)
        runBlocking {
            PdAlbumImageInserter(pelleviaDao, imageId, albumId, name, image_url, imageExtension, selectedStatus,originalSize).updatePdAlbumImage()
        }
    }

    /**
     * Writes an SQLite image row whose two flags are both 1 when the file is already in
     * projectFolder and both 0 otherwise.
     */
    fun insertImageRecord(
        imageId:Int,albumId:Int,
        name: String,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        downloadStatus:Int,
        projectFolder:File,
        dbHelper: DatabaseHelper,
        imageOrder: Int
    ) {

        if (File(projectFolder, image_url+ imageExtension).exists()) {
            dbHelper.insertAlbumImage(imageId, albumId, name, image_url, imageExtension, 1, 1,imageOrder)
        } else {
            dbHelper.insertAlbumImage(imageId, albumId, name, image_url, imageExtension, 0, 0,imageOrder)
        }
    }

    /**
     * Always deletes the existing file and writes the row as not downloaded (flags 0, 0), so the
     * new version has to be fetched again.
     */
    fun insertImageRecordAfterDelete(
        imageId:Int,albumId:Int,
        name: String,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        downloadStatus:Int,
        dbHelper: DatabaseHelper,
        projectFolder:File,
        imageOrder: Int
    ){
        deleteImageFile(image_url, imageExtension,projectFolder)
        dbHelper.insertAlbumImage(imageId, albumId, name, image_url, imageExtension, 0, 0,imageOrder)
    }

    /**
     * Reads image name and extension from the stored row, deletes the file, then removes the row.
     * When no row is found nothing happens, and the cursor is closed in either case.
     */
    fun deleteImageRecord(imageId: Int,dbHelper: DatabaseHelper,projectFolder:File) {
        val cursor = dbHelper.getAlbumImageById(imageId)
        if (cursor != null && cursor.moveToFirst()) {
            val image_url =
                cursor.getString(cursor.getColumnIndex("image"))
            val image_ext = cursor.getString(cursor.getColumnIndex("image_extension"))
            deleteImageFile(image_url, image_ext,projectFolder)
            dbHelper.removeImageByImageId(imageId)
        }
        cursor?.close()
    }

    /**
     * Adds original_size over images with status 1 or 2, using the same rule as getEventAlbumSize.
     */
    fun getOriginalSizeTotal(album: String):Long{
        var totalSize:Long = 0L
        var dbAlbum = Gson().fromJson(album, EventAlbumImagesResult::class.java)
        for (image in dbAlbum.data.album.images){
            if(image.update_status== 1 || image.update_status==2){
                totalSize = totalSize + image.data.original_size
            }
        }
        return totalSize
    }

    /**
     * Applies one event album response to SQLite: name and last-updated time first, then the album
     * size, then each image by status. The JSON is parsed again inside getOriginalSizeTotal.
     */
    fun updateAlbumImages2(albumData: String,dbHelper: DatabaseHelper,projectFolder:File) {
        AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() step 1")
        var eventAlbumResult = Gson().fromJson(albumData, EventAlbumImagesResult::class.java)
        val album = eventAlbumResult.data.album
        AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() step 2")
        dbHelper.updateAlbumNameAndTime(album.id, album.name, album.last_updated_at)
        AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() step 4")
        // The sum is in bytes; the two Long divisions below truncate, so 5,500,000 bytes becomes 5
        // and anything under 1,048,576 becomes 0.
        val totalOriginalSize = getOriginalSizeTotal(albumData)
        // Size is stored in megabytes
        dbHelper.updateAlbumSize(( totalOriginalSize / 1024/1024).toInt(),album.id)
        for (it in album.images) {
            // Status 1 inserts, keeping a file already on disk; 2 deletes the file and inserts as
            // not downloaded; 3 removes file and row; any other status is skipped.
            if (it.update_status == 1) {
                AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() INSERT " + it.data.id)
                insertImageRecord(
                    it.data.id,
                    album.id,
                    it.data.name,
                    it.data.image,
                    getImageExtension(it.data.image),
                    0,
                    0,
                    projectFolder,
                    dbHelper,
                    it.data.image_order
                )
            } else if (it.update_status == 2) {
                AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() UPDATE " + it.data.id)
                insertImageRecordAfterDelete(
                    it.data.id,
                    album.id,
                    it.data.name,
                    it.data.image,
                    getImageExtension(it.data.image),
                    0,
                    0,
                    dbHelper,
                    projectFolder,
                    it.data.image_order
                )
            } else if(it.update_status ==3){
                AppUtils.logMessage("InsertAlbums :", "inside updateAlbumImages() DELETE " + it.data.id)
                deleteImageRecord(
                    it.id,
                    dbHelper,
                    projectFolder
                )
            }
        }
    }

    /**
     * Hands the whole response JSON to GalleryAlbumImagesUpdater and blocks until
     * updateGalleryAlbumImages returns.
     */
    fun insertEventAlbumIntoRoomDb(albumData: String, pelleviaDao: AlbumDao, projectFolder:File) {
        runBlocking {
                GalleryAlbumImagesUpdater(albumData, pelleviaDao,projectFolder).updateGalleryAlbumImages()
        }
    }

    /**
     * Logs the URL built for the image, then runs insertAlbumsIntoRoomTask with the folder, name,
     * extension, ids, order and size, blocking until it finishes.
     */
    fun insertAlbumImageIntoRoomDb(
        imageId:Int,
        albumId:Int,
        name: String,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        downloadStatus:Int,
        projectFolder:File,
        pelleviaDao: AlbumDao,
        imageOrder:Int,
        originalSize:Long
    ) {
        AppUtils.logMessage("insertAlbumsIntoRoomDb", AppUtils.buildOriginalImageUrl(albumId, image_url).toString())
       runBlocking {
           insertAlbumsIntoRoomTask(
               projectFolder,
               image_url,
               imageExtension,
               pelleviaDao,
               imageId,
               albumId,
               name,
               imageOrder,
               originalSize
           )
       }
    }

    /**
     * Same guarded delete as deleteImageFile: only an existing file that resolves inside
     * projectFolder is removed.
     */
    fun deleteImageFileIfExists(imageUrl: String, imageExtension: String,projectFolder:File) {
        val imageFileWithExt = File(projectFolder, imageUrl + imageExtension)
        if (isInsideFolder(imageFileWithExt, projectFolder) && imageFileWithExt.exists()) {
            imageFileWithExt.delete()
        }

    }

    /**
     * Looks up one image row of the album, deletes that row's file, then deletes all of the
     * album's image rows on the IO dispatcher. With no row found, nothing is removed. The found
     * row must have a non-null image and extension, as !! throws otherwise.
     */
    fun deleteAlbumFromRoomDb(albumId: Int, pelleviaDao: AlbumDao, projectFolder:File) {
        var albumImages = pelleviaDao.findAlbumImage(albumId)
        if (albumImages != null) {
            deleteImageFileIfExists(albumImages?.image!!, albumImages?.imageExtension!!,projectFolder)
            runBlocking {
                withContext(Dispatchers.IO) {
                    pelleviaDao.deleteAlbumImagesByAlbum(albumId)
                }
            }
        }
    }

    /**
     * Deletes the current file, then writes the row through albumRoomUpdateCoroutine, blocking
     * until done; the row's two status fields start at 0.
     */
    fun replaceAlbumImageInRoomDb(
        imageId:Int,albumId:Int,
        name: String,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int,
        downloadStatus:Int,
        pelleviaDao: AlbumDao,
        projectFolder:File,
        imageOrder: Int,
        originalSize:Long
    ){
        deleteImageFile(image_url,imageExtension,projectFolder)
        runBlocking {
            albumRoomUpdateCoroutine(pelleviaDao, imageId, albumId, name, image_url, imageExtension,imageOrder,originalSize)
        }
    }

    /**
     * Takes an already parsed response and fails with ClassCastException if it is not an
     * EventAlbumImagesResult. It first sums original_size of entries with status 1 or 2, then adds
     * the value returned by PdAlbumExistenceChecker. Only after that is each image applied by
     * status.
     */
    fun insertPredesignedAlbumImages(response: Any, pelleviaDao: AlbumDao, projectFolder:File) {
        var insertSize: Long = 0
        val album = (response as EventAlbumImagesResult).data.album

        for (image in album.images) {
            if (image.update_status == 1 || image.update_status == 2) {
                insertSize = insertSize + image.data.original_size
            }
        }
        insertSize = insertSize + runBlocking {
            com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.PdAlbumExistenceChecker(
                pelleviaDao,
                album
            ).updatePdAlbumImages()
        }
        // PdAlbumImagesSaver runs only when last_updated_at equals 1 and receives the combined
        // size; for any other value the size is computed but not passed on.
        if (album.last_updated_at == 1) {
            runBlocking {
                com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.PdAlbumImagesSaver(
                    album,
                    pelleviaDao,
                    insertSize
                ).updatePdAlbumImages()
            }
        }
        AppUtils.logMessage("insertInToPredesignedAlbumImagesTableStartTime", Date().time.toString())
        // Status 1 inserts only when the image is not stored yet, 2 deletes the file and rewrites
        // the row, 3 deletes file and row, and other statuses only reach the log line below.
        for (image in album.images) {
            if (image.update_status == 1) {
                AppUtils.logMessage("insertInToPredesignedImages11", album.id.toString())
                InsertAlbums.insertOrUpdateImageInRoomDb(
                    pelleviaDao,
                    projectFolder,
                    image.data.id,
                    album.id,
                    image.data.name,
                    image.data.image,
                    InsertAlbums.getImageExtension(image.data.image),
                    image.data.selected_status,
                    image.data.original_size
                )
            } else if (image.update_status == 2) {
                InsertAlbums.replaceImageInRoomDb(
                    pelleviaDao,
                    projectFolder,
                    image.data.id,
                    album.id,
                    image.data.name,
                    image.data.image,
                    InsertAlbums.getImageExtension(image.data.image),
                    image.data.selected_status,
                    image.data.original_size
                )
            } else if (image.update_status == 3) {
                InsertAlbums.deleteImageFromRoomDb(
                    pelleviaDao,
                    projectFolder,
                    image.data.id,
                    image.data.image,
                    InsertAlbums.getImageExtension(image.data.image),
                    image.data.selected_status
                )
            }
            AppUtils.logMessage("insertInToPredesignedImages", image.data.image + " --" + album.id)
        }
        AppUtils.logMessage("insertInToPredesignedAlbumImagesTableEndTime", Date().time.toString())

    }

    /**
     * Inserts a predesigned image row unless one already exists, choosing between two insert tasks
     * by whether the file is already in projectFolder.
     */
    fun insertOrUpdateImageInRoomDb(
        pelleviaDao: AlbumDao,
        projectFolder: File,
        imageId: Int,
        albumId: Int,
        name: String,
        imageUrl: String,
        imageExtension: String,
        selectedStatus: Int,
        originalSize: Long
    ){
        // The lookup runs to completion first, and its list size decides whether anything is
        // written.
        var pdImageList: List<PreDesignedAlbumImages> = runBlocking {
            com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.insertPdAlbumImageTask(
                pelleviaDao,
                imageId
            )
        }
        // Only insert when the image is not stored yet
        if (pdImageList.size != 1) {
            // File present: insertPdAlbumRecordTask writes the row; otherwise
            // insertPdEmptyRecordTask does, with the same arguments.
            if (File(projectFolder, imageUrl + imageExtension).exists()) {
                runBlocking {

                    com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.insertPdAlbumRecordTask(
                        pelleviaDao, imageId, albumId, name, imageUrl, imageExtension,
                        selectedStatus, originalSize
                    )
                }
            } else {
                runBlocking {
                    com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.insertPdEmptyRecordTask(
                        pelleviaDao, imageId, albumId, name, imageUrl, imageExtension,
                        selectedStatus, originalSize
                    )
                }
            }
        }
    }


    /**
     * Deletes the image file from projectFolder, then blocks while deletePdAlbumImageTask removes
     * the row by image id.
     */
    fun deleteImageFromRoomDb(
        pelleviaDao: AlbumDao,
        projectFolder: File,
        imageId: Int,
        image_url: String,
        imageExtension: String,
        selectedStatus: Int
    ) {
        deleteImageFile(image_url,imageExtension,projectFolder)
        runBlocking {
            com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.deletePdAlbumImageTask(
                pelleviaDao,
                imageId
            )
        }
    }
}
