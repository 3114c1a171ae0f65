/*
 * Holds one mutable boolean status, the only field of this data class.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SetAddressResult(
    var status:Boolean)
