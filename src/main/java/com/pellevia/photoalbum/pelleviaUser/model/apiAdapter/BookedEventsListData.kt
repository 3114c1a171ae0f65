/*
 * Bundles EventData with a Long last_updated_at value and a success_message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class BookedEventsListData(
    val data: EventData,
    val last_updated_at: Long,
    val success_message: String
)
