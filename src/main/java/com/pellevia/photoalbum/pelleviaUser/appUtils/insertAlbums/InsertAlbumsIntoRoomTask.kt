/*
 * Writes one album image row to Room and sets two integer fields according to whether the image
 * file already exists on disk. The file check and the insert both run on the IO dispatcher, and
 * the caller suspends until they finish.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertAlbumsIntoRoomTask(
    dir: File,
    fileName: String,
    extension: String,
    albumDao: AlbumDao,
    imageId: Int,
    albumId: Int,
    title: String,
    type: Int,
    size: Long
) {
    withContext(Dispatchers.IO) {
        // fileName and extension are joined with nothing between them, so "photo" and ".jpg" make
        // the function check dir/photo.jpg.
        if (File(dir, "$fileName$extension").exists()) {
            albumDao.insertAlbumImages(
                AlbumImages2(
                    imageId,
                    albumId,
                    title,
                    fileName,
                    extension,
                    "0",
                    "",
                    1,
                    1,
                    type,
                    size,
                )
            )
        } else {
            // This row is the same as the one above, except that the two integer fields after the
            // empty string are 0 instead of 1.
            albumDao.insertAlbumImages(
                AlbumImages2(
                    imageId,
                    albumId,
                    title,
                    fileName,
                    extension,
                    "0",
                    "",
                    0,
                    0,
                    type,
                    size
                )
            )
        }
    }
}
