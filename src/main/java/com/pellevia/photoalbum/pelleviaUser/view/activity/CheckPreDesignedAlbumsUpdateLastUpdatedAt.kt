/*
 * Reads the album flag for the activity's albumId on the IO dispatcher; yields null without
 * querying when pelleviaDao is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckPreDesignedAlbumsUpdateLastUpdatedAt (private val activity: PreDesignedAlbumActivity){
    suspend operator fun invoke(): Int? = withContext(Dispatchers.IO) {
      // albumId is force-unwrapped, so it must be set whenever pelleviaDao is present.
      return@withContext activity.pelleviaDao?.getAlbumFlag( activity.albumId!!)
    }
}
