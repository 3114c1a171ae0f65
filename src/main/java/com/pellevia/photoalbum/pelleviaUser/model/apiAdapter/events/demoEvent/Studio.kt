/*
 * Describes a studio with a nested Logo; random_url and studio_random_id are both kept as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: Logo,
    val random_url: String,
    val studio_random_id: String
)
