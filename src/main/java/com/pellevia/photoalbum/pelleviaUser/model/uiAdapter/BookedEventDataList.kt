/*
 * Booked event record with a name, a date, and start and end times, all held as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class BookedEventDataList(
    val name: String,
    val date: String,
    val startTime: String,
    val endTime: String,
)
