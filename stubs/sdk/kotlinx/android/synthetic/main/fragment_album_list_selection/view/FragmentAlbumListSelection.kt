/*
 * Stand-in for kotlinx.android.synthetic.main.fragment_album_list_selection.view (the synthetic view properties of the retired
 * kotlin-android-extensions compiler plugin, which no longer exists): the properties the app uses, each a
 * findViewById on the layout's id.
 */
package kotlinx.android.synthetic.main.fragment_album_list_selection.view

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R

val View.albums_list_recylerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.albums_list_recylerView)!!

val View.ok_button: View
    get() = findViewById<View>(R.id.ok_button)!!

val View.cancel_button: View
    get() = findViewById<View>(R.id.cancel_button)!!

val View.album_list_item_imageCheck_checkBox: CheckBox
    get() = findViewById<CheckBox>(R.id.album_list_item_imageCheck_checkBox)!!
