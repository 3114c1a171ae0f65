/*
 * Stand-in for kotlinx.android.synthetic.main.activity_curl_landscape (the synthetic view properties of the retired
 * kotlin-android-extensions compiler plugin, which no longer exists): the properties the app uses, each a
 * findViewById on the layout's id.
 */
package kotlinx.android.synthetic.main.activity_curl_landscape

import android.app.Activity
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

/**
 * Each read calls findViewById anew and throws NullPointerException at once for a missing id; the
 * plugin's synthetic properties cached views per activity and gave null instead.
 */
val Activity.curl_view: CurlView
    get() = findViewById<CurlView>(R.id.curl_view)!!

val Activity.imageview_slider_recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)!!

val Activity.progressBar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progressBar)!!

val Activity.fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab)!!

val Activity.fab1: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab1)!!

val Activity.fab2: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab2)!!

val Activity.fab3: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab3)!!

val Activity.fab4: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab4)!!

val Activity.fab5: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab5)!!

val Activity.fab6: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab6)!!

val Activity.fab7: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab7)!!

val Activity.back_arrow_fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.back_arrow_fab)!!
