/*
 * Runs LastUpdatedCountTask on Dispatchers.Default and returns its image count, which is null when
 * the activity has no DAO.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LastUpdatedLoadTask(private val activity: GalleryCurlActivity) {
    suspend fun run(): Int? {
        return withContext(Dispatchers.Default) {
            LastUpdatedCountTask(activity).run()
        }
    }
}
