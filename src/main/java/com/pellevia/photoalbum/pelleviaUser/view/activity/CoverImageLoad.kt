package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.s0
import kotlinx.coroutines.withContext

/**
 * Runs the cover lookup on the s0.a() dispatcher and returns its result.
 */
suspend fun GalleryCurlActivity.CoverImageLoad(): String {
    return withContext(s0.a()) {
        CoverImageUrlQuery()
    }
}
