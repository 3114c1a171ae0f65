/*
 * Holds one mutable status string, the only field of this data class.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SendPhoneNumberResult(
    var status:String
)
