/*
 * Returns how many album images the DAO finds for value 1, queried on the default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreDesignedAlbumActivity.setCountInTextView(): Int {

    return withContext(Dispatchers.Default) {

        setCountInTextViewInner()
    }
}
