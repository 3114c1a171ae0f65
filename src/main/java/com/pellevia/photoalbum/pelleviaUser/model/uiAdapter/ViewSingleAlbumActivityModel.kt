package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * One page image of a pre-designed album as the photo-selection screens list it: its name, the
 * image file name, the file extension and the image id.
 */
data class ViewSingleAlbumActivityModel(
    var name: String,
    var image: String?,
    var imageExtension: String?,
    var imageId: Int
)
