/*
 * Nests justDelete inside a singleton object, grouping status, studio and district strings with an
 * integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

object test {
    data class justDelete(
        val status: String,
        val studio: String,
        val district: String,
        val last_updated_at: Int
    )
}
