/*
 * When run, scrolls the given list instantly to its first position, without animation.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.v2.RxRecyclerView

internal class ScrollToTopRunnable(private val recyclerView: RxRecyclerView) : Runnable {
	override fun run() {
		this.recyclerView.scrollToPosition(0)
	}
}
