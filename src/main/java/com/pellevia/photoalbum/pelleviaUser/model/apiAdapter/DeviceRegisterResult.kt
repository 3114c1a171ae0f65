/*
 * Wraps one Data pair of client id and secret under a single property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class DeviceRegisterResult(
    val data: Data
)
