/*
 * Holds a single username string, nested as data inside ForgetPasswordResult.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ForgetPasswordData(
    val username: String
)
