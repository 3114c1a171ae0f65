/*
 * Pairs a named duration's date and time range with a full address; every field is a string except
 * the integer pincode.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class DurationDetails(
    val durationName: String,
    val durationDate: String,
    val startTime: String,
    val endTime: String,
    val street: String,
    val locality: String,
    val city: String,
    val district: String,
    val state: String,
    val country: String,
    val pincode: Int,
)
