/*
 * Runs OnCreateCountQuery's gallery video count on the IO dispatcher and returns that Int to the
 * caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnCreateTask(private val activity: GalleryCurlActivity) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        OnCreateCountQuery(activity).invoke()
    }
}
