/*
 * Fetches the album's recently edited image list on the default dispatcher and hands it back to
 * the suspended caller, so the query stays off the caller's thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.sendImagesStatus(): List<RecentEditedPdImage> {

    return withContext(Dispatchers.Default) {

        sendImagesStatusInner()

    }

}
