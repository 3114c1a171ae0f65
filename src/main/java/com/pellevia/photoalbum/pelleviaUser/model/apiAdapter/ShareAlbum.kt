/*
 * Groups a status string and an integer last-updated value with a list of Album entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.Album

data class ShareAlbum(

    val status: String,
    val last_updated_at: Int,
   val albums : List<Album>
)
