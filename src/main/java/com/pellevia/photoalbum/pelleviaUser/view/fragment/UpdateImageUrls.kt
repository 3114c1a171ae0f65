/*
 * Writes an image's original and thumbnail URLs against its id on the IO dispatcher, keeping the
 * database write off the main thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RejectedAlbumFragment.updateImageUrls(it: Image) {
    withContext(Dispatchers.IO){
        pelleviaDao?.updateImageNameAndExtension(
            it.id,
            it.detail.original_url,
            it.detail.thumb_url
        )
    }
}
