/*
 * Records a swipe on one pre-designed image: on the Default dispatcher it sets the image's event
 * flag to 2 and inserts a recent-edit record with that image id, album id and flag 2.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SwipeTopTouchCallback as TopTouchCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TopSwipeTask(private val item: PreDesignedAlbumImages?,
                            private val callback: TopTouchCallback
){
    private fun updateFlag(){
        // With a null DAO each call is skipped along with its arguments, so a null item throws
        // only when the DAO exists.
        callback.fragment.pelleviaDao?.updateEventFlag(
            item!!.pdAlbumImagesId, 2)
        callback.fragment.pelleviaDao?.insertCategories(
            RecentEditedPdImage(
                item!!.pdAlbumImagesId,  item.pdAlbumId, 2
            )
        )
    }

    suspend fun execute(){
        withContext(Dispatchers.Default) {
            updateFlag()
        }
    }
}
