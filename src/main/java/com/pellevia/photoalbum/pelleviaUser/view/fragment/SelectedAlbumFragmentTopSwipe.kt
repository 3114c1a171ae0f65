/*
 * Records a top swipe on the IO dispatcher by setting the item's event flag to 2 and then
 * inserting a RecentEditedPdImage with 2. Both calls are skipped when pelleviaDao is null, and a
 * null item throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectedAlbumFragment.markTopSwipe(item: PreDesignedAlbumImages?) {
    withContext(Dispatchers.IO) {
        pelleviaDao?.updateEventFlag(item!!.pdAlbumImagesId, 2)
        pelleviaDao?.insertCategories(
                RecentEditedPdImage(
                        item!!.pdAlbumImagesId,
                        item.pdAlbumId,
                        2
                )
        )
    }
}
