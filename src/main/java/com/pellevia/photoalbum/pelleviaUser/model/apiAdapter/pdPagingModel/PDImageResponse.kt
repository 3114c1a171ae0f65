/*
 * One page of results, tagged with its page number.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel

data class PDImageResponse(
    val page: Int,
    val results: List<Image>
) {
    /**
     * Mutable entry that, unlike Image1, also carries an albumId.
     */
    data class Image(
        var albumId: Int,
        var imageId: Int,
        var imageUrl: String,
        var imageUrlExtension: String,
        var imageTemporaryUrl: String
    )
}
