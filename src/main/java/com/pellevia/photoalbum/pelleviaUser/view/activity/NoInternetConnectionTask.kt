/*
 * Runs NoInternetConnectionQuery's album-exists check on the IO dispatcher and returns its Boolean
 * to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NoInternetConnectionTask(private val activity: GalleryCurlActivity) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        NoInternetConnectionQuery(activity).invoke()
    }
}
