/*
 * Deletes the album's stored images on the default dispatcher instead of the caller's thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.onSuccess2() = withContext(Dispatchers.Default){

    onSuccess2Inner()
}
