/*
 * Jumps a list back to the top after a layout pass, and removes its own layout callback so that
 * this happens only once.
 */
package kr.co.hs.securefile.v2.main.files

import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.RxRecyclerView

internal class ScrollToTopOnLayout(
		private val recyclerView: RxRecyclerView,
		private val callback: LayoutManagerCallback,
		private val scrollTarget: RxRecyclerView
) : (RecyclerView.State?) -> Unit {
	override fun invoke(state: RecyclerView.State?) {
		this.recyclerView.removeCallback(this.callback)
		// The scroll is posted for the next frame, and its target may be a different view from the
		// one that holds the callback.
		this.recyclerView.postOnAnimation(ScrollToTopRunnable(this.scrollTarget))
	}
}
