/*
 * Holds only an error message, which can be reassigned because it is a var.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class OtpVerify(
        var error_message:String
)
