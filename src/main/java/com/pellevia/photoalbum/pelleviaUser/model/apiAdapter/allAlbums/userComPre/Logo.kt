/*
 * Logo record holding id, image, name, two Long sizes and an Int selected_status, all non-null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class Logo(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Long
)
