// What kotlin-android-extensions generated for activity_guide (the plugin is gone in Kotlin 2): the views the callers use.
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import kr.co.hs.securefile.R

/**
 * Each property runs a fresh findViewById on every read and keeps nothing, so it finds its view
 * only once the activity's content holds that id. The eight dot properties below differ only in
 * the id they look up, and a caller that reads them in a loop pays one lookup per read.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.imageDot1: ImageView get() = findViewById(R.id.imageDot1)
val Activity.imageDot2: ImageView get() = findViewById(R.id.imageDot2)
val Activity.imageDot3: ImageView get() = findViewById(R.id.imageDot3)
val Activity.imageDot4: ImageView get() = findViewById(R.id.imageDot4)
val Activity.imageDot5: ImageView get() = findViewById(R.id.imageDot5)
val Activity.imageDot6: ImageView get() = findViewById(R.id.imageDot6)
val Activity.imageDot7: ImageView get() = findViewById(R.id.imageDot7)
val Activity.imageDot8: ImageView get() = findViewById(R.id.imageDot8)
