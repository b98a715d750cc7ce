/*
 * Collector that scrolls the list back to position 0 for every load state it receives, ignoring
 * the value.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.RxRecyclerView

class ScrollToTopCollector(
    private val view: RxRecyclerView
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        view.scrollToPosition(0)
    }
}
