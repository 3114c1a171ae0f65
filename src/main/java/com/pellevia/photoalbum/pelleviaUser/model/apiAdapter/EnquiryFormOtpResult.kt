/*
 * Holds only a status string, which can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EnquiryFormOtpResult(
    var status: String
)
