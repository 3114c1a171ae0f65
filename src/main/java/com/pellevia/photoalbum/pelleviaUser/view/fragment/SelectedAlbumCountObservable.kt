/*
 * Property delegate that writes each newly assigned Int into the edit activity's count text view;
 * the initial value is not shown until the first assignment.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class SelectedAlbumCountObservable(initialValue: Int, private val fragment: SelectedAlbumFragment) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        fragment.mEditPredesignedAlbumActivity?.countTextView?.text = newValue.toString()
    }

}
