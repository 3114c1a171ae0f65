package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImage

internal fun PreDesignedAlbumActivity.sendImagesStatusInner(): List<RecentEditedPdImage> {

    // Throws when either pelleviaDao or albumId is null rather than returning empty.
    return pelleviaDao?.findCategories(albumId!!)!!
}
