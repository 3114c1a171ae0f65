package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the stored record by image id on IO; yields null when pelleviaDao is null.
 */
suspend fun  SelectedAlbumFragment.findPreDesignedAlbumImage(image: Image)= withContext(Dispatchers.IO){
    pelleviaDao?.findPreDesignedAlbumImage(image.id)
}
