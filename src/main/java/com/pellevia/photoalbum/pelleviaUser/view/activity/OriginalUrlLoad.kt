package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the URL rewrite on the Dispatchers.Default dispatcher; the list is read through the shared ref.
 */
suspend fun GalleryCurlActivity.OriginalUrlLoad(imageUrlList: Ref.ObjectRef<List<AlbumImages2>?>) {
    withContext(Dispatchers.Default) {
        OriginalUrlUpdate(imageUrlList)
    }
}
