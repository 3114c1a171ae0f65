/*
 * Has the same single-list shape as Data but is a distinct type, so the two are not
 * interchangeable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Datas(
    val pellevia_events: List<PelleviaEvent>
)
