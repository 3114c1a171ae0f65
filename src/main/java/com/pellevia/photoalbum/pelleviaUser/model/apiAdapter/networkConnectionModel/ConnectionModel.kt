/*
 * Immutable pair of an integer type code and a connected flag.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel

data class ConnectionModel(
    val type: Int,
    val isConnected: Boolean,
)
