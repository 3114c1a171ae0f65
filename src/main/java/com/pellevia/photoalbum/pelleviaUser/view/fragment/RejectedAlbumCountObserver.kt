/*
 * Property delegate that copies every assigned count into the edit activity's counter text view.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class RejectedAlbumCountObserver(initialValue: Int, private val fragment: RejectedAlbumFragment) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Show the new count in the activity's counter view
        val count = newValue
        // Runs after each assignment and does nothing when the activity or its counter view is
        // null.
        fragment.mEditPredesignedAlbumActivity?.countTextView?.text = count.toString()
    }
}
