/*
 * Deletes the pre-designed album record for an image's id on the IO dispatcher; nothing happens
 * when pelleviaDao is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RejectedAlbumFragment.removePreDesignedAlbum(it: Image) {
  withContext(Dispatchers.IO){
       pelleviaDao?.deletePreDesignedAlbum(it.id)
   }

}
