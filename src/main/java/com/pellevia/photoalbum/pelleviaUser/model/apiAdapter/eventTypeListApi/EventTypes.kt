/*
 * Mutable data class holding one event type's Int id and String name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

data class EventTypes(
    var id:Int,
    var name:String
)
