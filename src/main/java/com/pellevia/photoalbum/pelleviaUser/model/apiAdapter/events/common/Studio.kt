/*
 * Immutable studio record whose logo is the addEvent package's Logo, not this package's Logo.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class Studio(
        val id: Int,
        val name: String,
        val district: String,
        val logo: com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.Logo,
        val random_url: String,
        val studio_random_id: String
)
