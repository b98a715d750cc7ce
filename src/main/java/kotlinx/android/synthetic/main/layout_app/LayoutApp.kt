// What kotlin-android-extensions generated for layout_app (the plugin is gone in Kotlin 2): the views the callers use.
package kotlinx.android.synthetic.main.layout_app

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.legacy.RefreshLayout

/**
 * requireView() throws before onCreateView has returned a view and after onDestroyView, so read
 * these only while the view exists.
 */
val Fragment.swipeRefreshLayout: RefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
