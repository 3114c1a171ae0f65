package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//region pellevia auth Url
data class UrlProtection(
        val passcode: Int,
        val pellevia_event_random_id: String,
        val url: String
)
//endregion
