package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlin.jvm.internal.Ref

/**
 * Throws if the list is null. Each image's stored URL is rebuilt from albumId and image; nothing
 * is written when pelleviaDao is null.
 */
suspend fun GalleryCurlActivity.OriginalUrlUpdate(imageUrlList: Ref.ObjectRef<List<AlbumImages2>?>) {
    for (value in imageUrlList.element!!) {
        pelleviaDao?.updateAlbumName(
            value.imageId, AppUtils.buildOriginalImageUrl(
                value.albumId, value.image
            )
        )
    }
}
