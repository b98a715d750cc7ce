/*
 * Layout-state callback that unregisters the given LayoutManagerCallback from the recycler view,
 * then schedules ScrollToTopB so the target list jumps to its first item.
 */
package kr.co.hs.securefile.v2.main.apps

import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.RxRecyclerView

class RemoveCallbackAndScrollB(
    private val recyclerView: RxRecyclerView,
    private val callback: LayoutManagerCallback,
    private val scrollTarget: RxRecyclerView,
) : (RecyclerView.State) -> Unit {
    override fun invoke(state: RecyclerView.State) {
        recyclerView.removeCallback(callback)
        // Posting with postOnAnimation runs the scroll on the next animation frame instead of
        // during the current callback.
        recyclerView.postOnAnimation(ScrollToTopB(scrollTarget))
    }
}
