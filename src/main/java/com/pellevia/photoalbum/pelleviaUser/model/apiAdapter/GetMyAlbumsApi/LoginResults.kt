/*
 * Pairs a Data payload with an error_message string; neither is nullable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class LoginResults(
    val data: Data,
    val error_message: String
)
