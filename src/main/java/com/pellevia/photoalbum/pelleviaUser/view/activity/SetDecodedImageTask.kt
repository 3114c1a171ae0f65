package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetDecodedImageTask(private val activity: GalleryCurlActivity) {
    /**
     * Runs the photo URL query on the Default dispatcher and returns its result unchanged.
     */
    suspend fun run(): ArrayList<String>? {
        return withContext(Dispatchers.Default) {
            DecodedImageQueryTask(activity).run()
        }
    }
}
