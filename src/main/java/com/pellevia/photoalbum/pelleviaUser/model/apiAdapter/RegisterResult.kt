/*
 * Carries a user random id with success and error message strings, all three mutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class RegisterResult(
    var user_random_id:String,
    var success_message: String,
    var error_message:String
)
