/*
 * Wraps the gallery list; the list may be empty but never null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryResult(
    val data: List<GalleryData>
)
