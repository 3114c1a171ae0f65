package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//region login result

data class  UserLoginResult(
        var user_id :Int,
        var app_id :String,
        var status :String,
        var albumIds :List<AlbumIds>
)


//endregion
