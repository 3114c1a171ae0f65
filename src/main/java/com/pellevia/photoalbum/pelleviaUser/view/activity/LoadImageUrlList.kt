/*
 * Runs buildImageUrlList on the IO dispatcher and suspends the caller until the URL array returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalleryCurlActivity.loadImageUrlList(): Array<String> =
    withContext(Dispatchers.IO) { buildImageUrlList(this@loadImageUrlList) }
