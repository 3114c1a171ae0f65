package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Runs the URL rewrite on the s0.a() dispatcher; the list is read through the shared ref.
 */
suspend fun GalleryCurlActivity.OriginalUrlLoad(imageUrlList: Ref.ObjectRef<List<AlbumImages2>?>) {
    withContext(s0.a()) {
        OriginalUrlUpdate(imageUrlList)
    }
}
