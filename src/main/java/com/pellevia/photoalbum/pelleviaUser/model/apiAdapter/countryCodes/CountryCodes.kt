/*
 * Wraps a single Data object, so the countries list sits one level deeper.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryCodes(
    val data: Data
)
