/*
 * Holds the same four values as Country, with camelCase names and name in place of country.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryWithCode(
    val id: Int,
    val name: String,
    val countryCode: String,
    val countryShortCode: String
)
