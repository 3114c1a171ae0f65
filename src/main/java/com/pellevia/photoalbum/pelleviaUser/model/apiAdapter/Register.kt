/*
 * Carries a single mutable error message string; the class body adds no members.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Register(var error_message: String ) {
}
