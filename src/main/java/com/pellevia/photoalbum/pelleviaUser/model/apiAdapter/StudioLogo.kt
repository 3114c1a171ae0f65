package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//region studio logo
data class StudioLogo(var image: String)
//endregion
