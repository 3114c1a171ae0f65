/*
 * Runs VideoCountDoubleTask on Dispatchers.Default, so the DAO query runs off the caller's thread,
 * and returns the doubled video count.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadVideoCountTask(private val activity: GalleryCurlActivity) {
    suspend fun run(): Int {
        return withContext(Dispatchers.Default) {
            VideoCountDoubleTask(activity).run()
        }
    }
}
