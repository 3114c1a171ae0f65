/*
 * Moves the album's image-status update to 1 onto the default dispatcher, off the caller's thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.onSuccess1() = withContext(Dispatchers.Default){

    onSuccess1Inner()
}
