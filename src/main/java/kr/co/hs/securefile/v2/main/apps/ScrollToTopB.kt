/*
 * Runnable that scrolls the given recycler view back to position 0.
 */
package kr.co.hs.securefile.v2.main.apps

import kr.co.hs.securefile.v2.RxRecyclerView

class ScrollToTopB(
    private val view: RxRecyclerView,
) : Runnable {
    override fun run() {
        view.scrollToPosition(0)
    }
}
