/*
 * Pairs a DataXX record with its own separate id and an integer update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Image(
    val data: DataXX,
    val id: Int,
    val update_status: Int
)
