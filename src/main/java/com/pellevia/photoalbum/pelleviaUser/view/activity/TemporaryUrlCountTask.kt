/*
 * Wraps TemporaryUrlCountQuery in withContext(Dispatchers.IO), so the DAO's original-image count
 * for albumId is fetched off the main thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TemporaryUrlCountTask(private val activity: GalleryCurlActivity, private val albumId: Int) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        TemporaryUrlCountQuery(activity, albumId).invoke()
    }
}
