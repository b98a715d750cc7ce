// What kotlin-android-extensions generated for activity_contents (the plugin is gone in Kotlin 2): the views the callers use.
package kotlinx.android.synthetic.main.activity_contents

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.legacy.RefreshLayout

/**
 * Each read repeats the findViewById lookup, so these ids must be in the activity's current
 * content view.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.refreshLayout: RefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.layoutAd: LinearLayout get() = findViewById(R.id.layoutAd)
