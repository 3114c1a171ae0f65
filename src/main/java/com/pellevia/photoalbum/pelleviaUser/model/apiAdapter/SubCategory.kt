/*
 * Holds one subcategory as a read-only id and name pair.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SubCategory(
        val id: Int,
        val name: String
)
