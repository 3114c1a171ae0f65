package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

//region update event list
data class UpdateEventListModel(
        val data: EventsData,
        val last_updated_at: Int
)
//endregion
