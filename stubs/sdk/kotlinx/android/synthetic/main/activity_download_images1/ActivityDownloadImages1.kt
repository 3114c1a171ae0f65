/*
 * Stand-in for kotlinx.android.synthetic.main.activity_download_images1 (the synthetic view properties of the retired
 * kotlin-android-extensions compiler plugin, which no longer exists): the properties the app uses, each a
 * findViewById on the layout's id.
 */
package kotlinx.android.synthetic.main.activity_download_images1

import android.app.Activity
import android.widget.TextView
import com.pellevia.photoalbum.pelleviaUser.R

val Activity.activity_download_image_textView: TextView
    get() = findViewById<TextView>(R.id.activity_download_image_textView)!!

val Activity.activity_download_image_percent_textView: TextView
    get() = findViewById<TextView>(R.id.activity_download_image_percent_textView)!!
