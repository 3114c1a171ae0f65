/*
 * Holds a single error_message string, which is a var and so can be reassigned.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ApiResponse(
    var error_message : String
)
