/*
 * Holds a video's name and url as strings; Video nests one of these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class DataXX(
    val name: String,
    val url: String
)
