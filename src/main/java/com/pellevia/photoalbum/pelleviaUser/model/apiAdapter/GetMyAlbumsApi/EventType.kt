/*
 * Holds an id and name pair with created and updated timestamp strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class EventType(
    val id: Int,
    val name: String,
    val created_at: String,
    val updated_at: String
)
