/*
 * Wraps a single mutable Int status, unlike the string status in EnquireFormResult.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class SetPasswordResult(
    var status: Int
)
