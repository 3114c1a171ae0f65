/*
 * Holds one mutable integer studio_random_id, the sole field of this data class.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Studio(var  studio_random_id:Int)
