/*
 * Bundles one Addresses record and one DetailX with three lists: email addresses, phones and
 * social profiles.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Detail(
    val addresses: Addresses,
    val detail: DetailX,
    val email_addresses: List<EmailAddresse>,
    val phones: List<Phone>,
    val social_profiles: List<SocialProfile>
)
