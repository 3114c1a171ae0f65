/*
 * Observable Int delegate that pushes every assigned value into the edit activity's count label,
 * so the displayed count follows the property.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.widget.TextView
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@Suppress("DuplicatedCode")
class WaitedAlbumCountDelegate(
    initialValue: Int,
    private val fragment: WaitedAlbumFragment
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Int,
        newValue: Int
    ) {
        // Runs on each set, even when the value is unchanged; a null activity or view skips the
        // update.
        fragment.mEditPredesignedAlbumActivity?.countTextView?.text = newValue.toString()
    }
}
