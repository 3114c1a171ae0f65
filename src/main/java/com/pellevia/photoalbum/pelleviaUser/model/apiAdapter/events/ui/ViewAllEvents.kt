/*
 * Mutable record joining one event's fields with its studio's name, location and logo fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui

/**
 * All properties are var, so equality and hash codes change when a field is reassigned.
 */
data class ViewAllEvents (
      var eventId: Int,
      var eventName: String,
      var eventCategoryName: String,
      var eventCoverImageId: Int,
      var eventCoverImage: String,
      var eventCoverImageExt: String,
      var eventRandomId: String,
      var eventPasscode: Int,
      var eventUrl: String,
      var eventLastUpdatedAt: Int,
      var studioId: String,
      var studioName: String,
      var studioCity: String,
      var studioDistrict: String,
      var studioLogo: String,
      var requiredForShare: Int,
      var eventType: Int,
      var eventVisibleStatus: Int
      )
