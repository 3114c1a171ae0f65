/*
 * Stand-in for kotlinx.android.synthetic.main.activity_profile1 (the synthetic view properties of the retired
 * kotlin-android-extensions compiler plugin, which no longer exists): the properties the app uses, each a
 * findViewById on the layout's id.
 */
package kotlinx.android.synthetic.main.activity_profile1

import android.app.Activity
import android.widget.EditText
import com.pellevia.photoalbum.pelleviaUser.R

val Activity.activity_profile_firstname_editText: EditText
    get() = findViewById<EditText>(R.id.activity_profile_firstname_editText)!!
