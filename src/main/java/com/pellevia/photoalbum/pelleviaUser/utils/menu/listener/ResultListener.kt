package com.pellevia.photoalbum.pelleviaUser.utils.menu.listener

/**
 * Told about taps in the drawer menu: an option row with its object, the header or the footer.
 */
interface ResultListener {
    fun onOptionClicked(position: Int, objectClicked: Any?)
    fun onHeaderClicked()
    fun onFooterClicked()
}
