package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

object InsertAlbums
{
     // Applies one album from the response by its update_status. 1 and 2 write the album row and
     // its images, 3 removes its image files and rows and then the album row, and any other status
     // changes nothing.
     suspend fun predesignedInsertCoroutine(albums:PredesignedAlbum, albumId:Ref.IntRef, albumDao:AlbumDao, insert:Boolean,rootDir:File)
    {
        withContext(s0.a()) {
            when(albums.update_status)
            {
                1,2->{
                    val albumImages=albums.data.album_images
                    val pelleviaEvent=albums.data.pellevia_event
                    val studio=pelleviaEvent.studio
                    AppUtils.logMessage("AddAlbum :","Response : 1")
                    if(albumImages.isNotEmpty())
                        // The caller sees this through the shared IntRef. With no images it keeps
                        // whatever the caller put in, and that value is stored as the album's
                        // image id below.
                        albumId.element=albumImages[0].id
                    var sizeRoom=0.toLong()
                    var dumbCursor=0
                    val isAlbumAvailable=albumDao.findAlbumById(albums.id)
                    AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): preDesignedAlbumVisibleStatus: $isAlbumAvailable")
                    if(isAlbumAvailable!=null) {
                        AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): preDesignedAlbumVisibleStatus: ${isAlbumAvailable.pdAlbumVisibleStatus}")
                        AppUtils.logMessage("AddAlbum(Predesigned): ","image " + studio.logo.image + " dumbCursor:" + isAlbumAvailable.pdAlbumVisibleStatus)
                        // An album already in Room keeps its visible status and stored size, so
                        // rewriting the row does not reset them. A new album starts with 0 for
                        // both.
                        dumbCursor = isAlbumAvailable.pdAlbumVisibleStatus
                        sizeRoom = isAlbumAvailable.pdAlbumSize
                    }

                    val albumLastUpdatedAt = albumDao.countEvents(albums.id)
                    AppUtils.logMessage("AddAlbum(Predesigned): ","preDesignedInRoom(): albumLastUpdatedAt: $albumLastUpdatedAt")
                    val isThisRecordLocked = albumDao.isRecordLocked(albums.data.pellevia_event.id)
                    // When countEvents gives null, 0 is stored in its place. The four inserts
                    // differ only in this value and in the flag picked by insert.
                    if (albumLastUpdatedAt != null) {
                        // insert true stores 0 in the second-to-last field and false stores 1.
                        // Everything else matches the other branch.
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
                    // Each image is handled by its own update_status, separate from the album's.
                    // Statuses other than 1, 2 and 3 are skipped.
                    for (images in albumImages) {
                        when(images.update_status)
                        {
                            1,2->
                            {
                                val trimmedUrl=images.data.image
                                val result=getImageExtension(trimmedUrl)
                                val pdAlbumImagesList = albumDao.findPreDesignedAlbumImagesByAlbum(images.id)
                                // A row is written only when the lookup does not return exactly
                                // one match. An image already stored once is left as it is,
                                // including its download flags.
                                if (pdAlbumImagesList.count() != 1) {
                                    // The local file name is the image value plus its derived
                                    // extension, under rootDir. For example, image "abc" with
                                    // extension ".jpg" looks for rootDir/abc.jpg.
                                    val file = File(rootDir, trimmedUrl + result)
                                    // Both flags are 1 when the file is already on disk and 0 when
                                    // it still has to be fetched.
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
                                val pdAlbumImagesList = albumDao.findPreDesignedAlbumImage(images.id)
                                if(pdAlbumImagesList!=null) {
                                    // The path comes from the stored image and extension, not from
                                    // the response, so it matches the name the file was saved
                                    // under.
                                    val file = File(rootDir, pdAlbumImagesList.pdAlbumImagesImage + pdAlbumImagesList.pdAlbumImagesExtension)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    // runBlocking holds the current thread until the row delete
                                    // finishes, so the next image starts only after this one is
                                    // gone.
                                    runBlocking{
                                        withContext(s0.a()) {
                                            albumDao.deletePreDesignedAlbum(images.id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                3->{
                    // Every image file and row goes first, and the album row is deleted last. A
                    // failure partway through leaves the album row still in place.
                    val pdAlbumImagesList = albumDao.findPreDesignedAlbumImagesByEvent(albums.id)
                    for(preDesignedAlbumImage in pdAlbumImagesList)
                    {
                        // A missing file is skipped without error, and its row is still deleted.
                        val file = File(rootDir, preDesignedAlbumImage.pdAlbumImagesImage + preDesignedAlbumImage.pdAlbumImagesExtension)
                        if (file.exists()) {
                            file.delete()
                        }
                        runBlocking {
                            withContext(s0.a()) {
                                albumDao.deletePreDesignedAlbum(preDesignedAlbumImage.pdAlbumImagesId)
                            }
                        }
                    }
                    albumDao.deleteAlbumById(albums.id)
                }
            }
        }
    }
    // Stores one image of a regular album. The local path field is empty and both status fields
    // are 0, and the original image URL is built from albumId and image.
    suspend fun albumRoomUpdateCoroutine(albumDao: AlbumDao, imageId:Int, albumId:Int, name:String, image:String, originalUrl:String, selectedStatus:Int, originalSize:Long)
    {
        withContext(s0.a()) {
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
}
