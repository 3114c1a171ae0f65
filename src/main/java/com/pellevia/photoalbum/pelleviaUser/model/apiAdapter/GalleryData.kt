/*
 * Holds one gallery with its cover images, studio and URL protection; no field is nullable, so
 * each must be supplied.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.CoverImage

data class GalleryData(
    val cover_image: List<CoverImage>,
    val id: Int,
    val last_updated_at: Int,
    val login_required: Int,
    val name: String,
    val studio: GalleryStudio,
    val url_protection: UrlProtection,
    val visibility_count: Int
)
