/*
 * Stand-in for kotlinx.android.synthetic.main.fragment_waited_album.view (the synthetic view properties of the retired
 * kotlin-android-extensions compiler plugin, which no longer exists): the properties the app uses, each a
 * findViewById on the layout's id.
 */
package kotlinx.android.synthetic.main.fragment_waited_album.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R

val View.fragment_waited_album_recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView)!!

val View.fragment_waited_album_no_images_textview: TextView
    get() = findViewById<TextView>(R.id.fragment_waited_album_no_images_textview)!!
