package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryCurlActivity.countAlbumCovers(): Int {
    return withContext(Dispatchers.IO) {
        // Throws if pelleviaDao or albumId is still null, so call only after both are set; an
        // album with no undownloaded covers gives 0.
        pelleviaDao!!.findUnDownloadedCovers(albumId!!).size
    }
}
