/*
 * Wraps a single read-only integer, app_update_status, with data-class equality and copy.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AppUpdateStatusResult(
    val app_update_status: Int
)
