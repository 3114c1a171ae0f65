/*
 * Holds the list of Country records that CountryCodes wraps; the list may be empty.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class Data(
    val countries: List<Country>
)
