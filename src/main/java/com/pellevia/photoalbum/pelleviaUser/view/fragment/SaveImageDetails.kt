package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the image's original and thumbnail URLs against its id; does nothing when pelleviaDao is
 * null.
 */
suspend fun  SelectedAlbumFragment.saveImageDetails(image: Image) = withContext(Dispatchers.IO){
    pelleviaDao?.updateImageNameAndExtension(image.id, image.detail.original_url, image.detail.thumb_url)
}
