/*
 * Holds only an id and name, without the code strings that Country carries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryAdapter(
    val id: Int,
    val name: String
)
