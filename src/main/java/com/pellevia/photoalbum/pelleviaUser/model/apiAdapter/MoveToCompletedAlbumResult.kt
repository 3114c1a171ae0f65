package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//MoveToCompletedAlbum
data class MoveToCompletedAlbumResult(
    var status:String,
    var error_message:String
)
