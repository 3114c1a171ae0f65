/*
 * Pairs a numeric client id with its secret string as read-only values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Data(
    val client_id: Int,
    val client_secret: String
)
