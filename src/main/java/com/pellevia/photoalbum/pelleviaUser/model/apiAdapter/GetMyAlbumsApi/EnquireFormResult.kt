/*
 * Wraps a single status string, declared var so it can be reassigned.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class EnquireFormResult(
    var status: String
)
