/*
 * Describes an invitation image as a file name string plus a separate extension string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class InvitationDetails(
    val invitationImageName: String,
    val invitationImageExtension: String
)
