/*
 * Turns a list of PreDesignedAlbum rows into ViewPredesignedAlbum entries and appends them to the
 * caller's list. It is an extension on PreDesignedAlbumShowActivity so it can use the activity's
 * pelleviaDao. Each row's own getters supply most fields, and the DAO looks up the cover image's
 * name and local value by cover image id. The work runs on Dispatchers.Default, and the caller
 * resumes only after every row is handled.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumShowActivity.fillDemoModelClass(
    cursorGetAllAlbums: MutableList<PreDesignedAlbum>?,
    albumNames: ArrayList<ViewPredesignedAlbum>
) {
    // albumNames is filled from the Default dispatcher, so the caller should not read or change it
    // until this call returns.
    withContext(Dispatchers.Default){
        // A null input list throws here before any row is added.
        with(cursorGetAllAlbums!!){
            if(isNotEmpty()){
                forEach {
                    val projectAlbumName = it.getPdAlbumName()
                    val projectAlbumDate = it.getPdAlbumDate()
                    val projectAlbumEventType = it.getPdAlbumEventType()
                    val projectAlbumType = it.getPdAlbumType()
                    val projectAlbumCoverImageId = it.getPdAlbumCoverImageId()
                    // Both cover lookups use !!, so a null pelleviaDao or a missing cover row
                    // aborts the whole fill with a NullPointerException, and rows added before it
                    // stay in albumNames.
                    val projectAlbumCoverImageName = pelleviaDao?.getAlbumImageName(it.getPdAlbumCoverImageId())!!
                    // Each row makes two DAO calls, so n rows make 2n lookups.
                    val projectAlbumCoverImageLocal = pelleviaDao?.getAlbumName(
                        it.getPdAlbumCoverImageId())!!

                    val projectAlbumSubAlbumCount = it.getPdAlbumId()

                    val projectLastUpdated = it.getPdAlbumLastUpdatedAt()

                    val projectAlbumStudioId = it.getPdAlbumStudioId()
                    val projectAlbumStudioName = it.getPdAlbumStudioName()
                    val projectAlbumStudioDistrict = it.getPdAlbumStudioDistrict()
                    val projectAlbumStudioLogo = it.getPdAlbumStudioLogo()
                    val projectAlbumStatus = it.getPdAlbumStatus()
                    val projectAlbumVisibleStatus = it.getPdAlbumVisibleStatus()
                    // Entries are appended in input order and earlier contents are kept: a 3-row
                    // list added to a 2-entry albumNames leaves 5 entries.
                    albumNames.add(ViewPredesignedAlbum(projectAlbumName,projectAlbumDate,projectAlbumEventType,projectAlbumType,projectAlbumCoverImageId,projectAlbumCoverImageName,projectAlbumCoverImageLocal,
                        projectAlbumSubAlbumCount,projectLastUpdated,projectAlbumStudioId,projectAlbumStudioName,
                        projectAlbumStudioDistrict,projectAlbumStudioLogo,projectAlbumStatus,projectAlbumVisibleStatus))

                }
            }
        }


    }

}
