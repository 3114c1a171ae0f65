/*
 * Converts PreDesignedAlbum rows into ViewPredesignedAlbum entries and appends them to the
 * caller's list. For each row it copies most fields from the row and looks up the cover image's
 * name and local value through the activity's pelleviaDao by cover image id. It runs on
 * Dispatchers.Default, and the caller resumes only when the whole list is done. Unlike
 * fillDemoModelClass, a null DAO or lookup result falls back to a fixed string rather than
 * throwing, so only a null input list stops the fill.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumShowActivity.fillModelClass(
    cursorGetAllAlbums: MutableList<PreDesignedAlbum>?,
    albumNames: ArrayList<ViewPredesignedAlbum>
) {
    withContext(Dispatchers.Default){
        // A null input list throws a NullPointerException here, so nothing is appended.
        with(cursorGetAllAlbums!!){
            if(isNotEmpty()){
                forEach {
                    val predesignedAlbumName = it.getPdAlbumName()
                    val predesignedAlbumDate = it.getPdAlbumDate()
                    val predesignedAlbumEventType = it.getPdAlbumEventType()
                    val predesignedAlbumType = it.getPdAlbumType()
                    val predesignedAlbumCoverImageId = it.getPdAlbumCoverImageId()
                    // Fallback values when the DAO is missing or finds nothing
                    val predesignedAlbumCoverImageName = pelleviaDao?.getAlbumImageName(it.getPdAlbumCoverImageId()) ?: "dfgfgh"
                    // Both cover lookups run once per row, which makes 2n DAO calls for n rows.
                    val predesignedAlbumCoverImageLocal = pelleviaDao?.getAlbumName(
                        it.getPdAlbumCoverImageId()) ?: ".jpeg"

                    val predesignedAlbumSubAlbumCount = it.getPdAlbumId()

                    val predesignedAlbumLastUpdated = it.getPdAlbumLastUpdatedAt()

                    val predesignedAlbumStudioId = it.getPdAlbumStudioId()
                    val predesignedAlbumStudioName = it.getPdAlbumStudioName()
                    val predesignedAlbumStudioDistrict = it.getPdAlbumStudioDistrict()
                    val predesignedAlbumStudioLogo = it.getPdAlbumStudioLogo()
                    val predesignedAlbumStatus = it.getPdAlbumStatus()
                    val predesignedAlbumVisibleStatus = it.getPdAlbumVisibleStatus()
                    // This keeps albumNames' existing entries and appends one entry per row in
                    // list order. The 15 arguments are passed by position, so their order must
                    // match the ViewPredesignedAlbum constructor.
                    albumNames.add(ViewPredesignedAlbum(predesignedAlbumName,predesignedAlbumDate,predesignedAlbumEventType,predesignedAlbumType,
                        predesignedAlbumCoverImageId,predesignedAlbumCoverImageName,predesignedAlbumCoverImageLocal,
                        predesignedAlbumSubAlbumCount,predesignedAlbumLastUpdated,predesignedAlbumStudioId,predesignedAlbumStudioName,
                        predesignedAlbumStudioDistrict,predesignedAlbumStudioLogo,predesignedAlbumStatus,predesignedAlbumVisibleStatus))

                }
            }
        }
    }
}
