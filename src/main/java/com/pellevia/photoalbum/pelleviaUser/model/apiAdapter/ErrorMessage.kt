/*
 * Holds a list of error strings under the otp property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ErrorMessage(
    val otp: ArrayList<String>
)
