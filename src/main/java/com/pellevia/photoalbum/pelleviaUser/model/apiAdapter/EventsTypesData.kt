/*
 * Wraps EventData1 as data beside error and success message strings and an Int last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventsTypesData(
    val data: EventData1,
    val error_message: String,
    val last_updated_at: Int,
    val success_message: String
)
