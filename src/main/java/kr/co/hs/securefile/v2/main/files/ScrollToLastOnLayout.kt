/*
 * After a layout pass, smoothly scrolls the list to its last item.
 */
package kr.co.hs.securefile.v2.main.files

import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.v2.RxLinearLayoutManager
import kr.co.hs.securefile.v2.RxRecyclerView

internal class ScrollToLastOnLayout(
		private val manager: RxLinearLayoutManager,
		private val view: RxRecyclerView
) : (RecyclerView.State?) -> Unit {
	override fun invoke(state: RecyclerView.State?) {
		manager.postOnAnimation {
			// Posting to the next animation frame reads the item count after layout, so with 5
			// items it scrolls to position 4, and an empty list or one with no adapter does not
			// scroll.
			val size = view.adapter?.itemCount ?: 0
			if (size > 0) view.smoothScrollToPosition(size - 1)
		}
	}
}
