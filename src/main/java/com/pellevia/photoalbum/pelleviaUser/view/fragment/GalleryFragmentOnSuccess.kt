package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.appUtils.cover.EventRepository
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Video2
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import java.io.File

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Applies one gallery sync result to the local store, then downloads album cover images. The
 * downloads start only after every insert and delete has finished.
 */
suspend fun GalleryFragment.onSuccess(
    result: HomeGalleryListModel,
    projectFolder: File
): Unit = coroutineScope {

    // All sync writes run in this one child job; the join below keeps the cover download from
    // starting on a half-applied state.
    val r1 = launch {
        // update_status: 1 or 2 stores the entry, 3 removes it
        for (i in result.data) {
            // update_status 1 and 2 are both handled as an upsert of the event row; 3 deletes it,
            // and any other value is ignored.
            if (i.update_status == 1 || i.update_status == 2) {
                pelleviaDao!!.insertEvents(
                    Events2(
                        i.id, i.data.event_category_name, 0, 2, "",
                         0,"", result.last_updated_at,"","", "","", ",", 0, 0, 0, 0,
                        0, 0
                    )
                )
                for (j in i.data.albums) {
                    AppUtils.logMessage("GalleryFragment", "${j.update_status}")
                    if (j.update_status == 1 || j.update_status == 2) {
                        AppUtils.logMessage(
                            "GalleryFragment", "if ${j.update_status} ${j.id}"
                        )

                        // The album row is written before its cover image record, which refers to
                        // it through j.id.
                        pelleviaDao!!.insertAlbums(
                            Albums2(
                                j.id, i.id, j.data.name, j.data.cover_image.id,
                                j.data.album_type, "", 0, j.data.album_size.type,
                                0, j.data.album_size.size,
                                calculateAlbumSize(j.data.cover_image.data.original_size)
                            )
                        )
                        // The cover image has its own update_status, separate from the album's: 1
                        // saves, 2 updates and 3 deletes the record. Any other value leaves the
                        // record untouched.
                        if (j.data.cover_image.update_status == 1) {
                            EventRepository.instance.saveImageRecord(
                                j.data.cover_image.id,
                                j.id,
                                j.data.cover_image.data.name,
                                j.data.cover_image.data.image,
                                InsertAlbums.getImageExtension(
                                    j.data.cover_image.data.image
                                ),
                                0, 0, projectFolder, pelleviaDao!!,
                                j.data.cover_image.data.image_order,
                                j.data.cover_image.data.original_size
                            )
                        } else if (j.data.cover_image.update_status == 2) {
                            EventRepository.instance.updateImageRecord(
                                j.data.cover_image.id,
                                j.id,
                                j.data.cover_image.data.name,
                                j.data.cover_image.data.image,
                                InsertAlbums.getImageExtension(
                                    j.data.cover_image.data.image
                                ),
                                0, 0, projectFolder, pelleviaDao!!,
                                j.data.cover_image.data.image_order,
                                j.data.cover_image.data.original_size
                            )
                        } else if (j.data.cover_image.update_status == 3) {
                            EventRepository.instance.deleteImageRecord(
                                j.data.cover_image.id,
                                pelleviaDao!!, projectFolder
                            )

                        }
                    } else if (j.update_status == 3) {
                        AppUtils.logMessage(
                            "GalleryFragment", "else  ${j.update_status} ${j.id}"
                        )

                        // Local files are removed before the rows, since the rows are what locate
                        // the files for deletion; the album row goes before its image rows, so a
                        // gallery row shown in between never lacks its cover.
                        deleteAlbumImagesFromLocalStorage(j.id)
                        pelleviaDao!!.deleteAlbum(j.id)
                        pelleviaDao!!.deleteAlbumImagesByEvent(j.id)
                    }
                }


                for (e in i.data.videos) {
                    AppUtils.logMessage(
                        "GAlleryREsponse4",
                        "${i.data.videos}")
                    if (e.update_status == 1 || e.update_status == 2) {
                        pelleviaDao!!.insertPreDesignedAlbums(
                            Video2(
                                e.id,
                                i.id,
                                e.data.name, e.data.url
                            )
                        )

                    } else if (e.update_status == 3) {

                        pelleviaDao!!.deleteEventAlbums(e.id)

                    }
                }


            } else if (i.update_status == 3) {

                // Each album's local files are removed first, while findAlbums can still return
                // the event's albums; the album rows go before their image rows, as for one
                // removed album, so a gallery row shown in between never lacks its cover.
                val albums = pelleviaDao!!.findAlbums(i.id)
                for (j in albums) deleteAlbumImagesFromLocalStorage(j.albumId)

                pelleviaDao?.deleteEventAlbumImages(i.id)
                for (j in albums) pelleviaDao?.deleteAlbumImagesByEvent(j.albumId)
                pelleviaDao?.deleteAlbumImages(i.id)
            }
        }

        // Collect events that have neither albums nor videos left
        val response = ArrayList<Int>()

        // Events emptied by this sync are found only after the loop above, so this check sees the
        // final album and video state.
        for (i in pelleviaDao!!.findEvents(2)) {
            AppUtils.logMessage("GalleryFragment: ", "onSuccess() getGalleryEvents id: ${i.eventId}")

            // An event is cleaned up only if both its album list and its video list are empty; an
            // event with just videos is kept.
            if (pelleviaDao!!.findAlbums(i.eventId).isEmpty()) {
                if (pelleviaDao!!.findPreDesignedAlbumList(i.eventId).isEmpty()) {
                    AppUtils.logMessage(
                        "GalleryFragment: ",
                        "onSuccess() getGalleryEvents id: if : ${i.eventId}"
                    )
                    response.add(i.eventId)
                }
            }
        }

        for (i in response) {
            AppUtils.logMessage("GalleryFragment: ", "onSuccess() id: eventId : $i")

            pelleviaDao?.deleteAlbumImages(i)
        }

        AppUtils.logMessage("GAlleryREsponse","insert 1 : $result")

    }
    // Waits for the launched writes; without this, downloadGalleryAlbumCoverImages could read
    // albums before they are inserted.
    r1.join()
    AppUtils.logMessage("GAlleryREsponse","insert 2 : $result")


    downloadGalleryAlbumCoverImages()

}
