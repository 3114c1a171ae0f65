/*
 * Deletes the pre-designed album with the given id through the activity's DAO on the IO
 * dispatcher; throws if pelleviaDao is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAlbumCoroutine(private val activity: PreDesignedAlbumActivity,private val id: Int) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        activity.pelleviaDao!!.deletePreDesignedAlbum(id)
    }
}
