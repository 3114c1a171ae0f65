/*
 * Runs the same album image deletion as onSuccess2, also on the default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.onSuccess3() = withContext(Dispatchers.Default) {

    onSuccess3Inner()
}
