/*
 * Applies a server album change set to the local Room database. It parses the album JSON and
 * writes the new name, timestamp and a megabyte size figure to the album row. Then it inserts,
 * replaces or deletes each image according to its update_status. Everything runs inside one
 * withContext block, so the caller suspends until every DAO call has finished.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class GalleryAlbumImagesUpdater(
    private val albumJson: String,
    private val albumDao: AlbumDao,
    private val imageFile: File
) {
    /**
     * The steps run one after another with no transaction around them. If a later step throws, the
     * album row and any images already handled keep their changes.
     */
    suspend fun updateGalleryAlbumImages() {
        withContext(Dispatchers.Default) {
            AppUtils.logMessage("InsertAlbumsG:", "inside updateAlbumImages() step 1")
            // The !! makes a null parse result throw NullPointerException before any database
            // write.
            val album = Gson().fromJson(
                albumJson,
                EventAlbumImagesResult::class.java
            )!!.data.album
            AppUtils.logMessage("InsertAlbumsG:", "inside updateAlbumImages() step 2")

            albumDao.updateAlbumNameAndType(album.id, album.name, album.last_updated_at)

            AppUtils.logMessage("InsertAlbumsG :", "inside updateAlbumImages() step 4")
            val albumOriginalSizeTotal = InsertAlbums.getOriginalSizeTotal(albumJson)
            // bytes to megabytes
            val albumTotalSizeMb = (albumOriginalSizeTotal / 1024) / 1024
            albumDao.updateAlbumOrder(albumTotalSizeMb.toInt(), album.id)
            // A null images list throws here, after the album row updates above have already run.
            for (image in album.images!!) {

                // Status 1 inserts, 2 replaces and 3 deletes; any other value leaves the image
                // untouched.
                if (image.update_status == 1) {
                    AppUtils.logMessage(
                        "InsertAlbumsG :",
                        "inside updateAlbumImages() INSERT " + image.data.id + " --" + image.data.name
                    )
                    InsertAlbums.insertAlbumImageIntoRoomDb(
                        image.data.id,
                        album.id,
                        image.data.name,
                        image.data.image,
                        InsertAlbums.getImageExtension(image.data.image),
                        0,
                        0,
                        imageFile,
                        albumDao,
                        image.data.image_order,
                        image.data.original_size
                    )
                } else if (image.update_status == 2) {

                    AppUtils.logMessage(
                        "InsertAlbumsG :",
                        "inside updateAlbumImages() UPDATE " + image.data.id
                    )

                    // This call passes the same values as the insert branch, but it takes albumDao
                    // before imageFile, so check each helper's argument order when editing.
                    InsertAlbums.replaceAlbumImageInRoomDb(
                        image.data.id,
                        album.id,
                        image.data.name,
                        image.data.image,
                        InsertAlbums.getImageExtension(image.data.image),
                        0,
                        0,
                        albumDao,
                        imageFile,
                        image.data.image_order,
                        image.data.original_size
                    )
                } else if (image.update_status == 3) {
                    AppUtils.logMessage(
                        "InsertAlbumsG :",
                        "inside updateAlbumImages() DELETE " + image.data.id
                    )

                    InsertAlbums.deleteAlbumFromRoomDb(image.id, albumDao, imageFile)
                }
            }
        }
    }
}
