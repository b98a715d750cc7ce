package kr.co.hs.securefile.v2.main.media

import kotlinx.coroutines.flow.distinctUntilChangedBy
import kr.co.hs.securefile.v2.RxRecyclerView

suspend fun observeLoadStates(
    adapter: FileModelPagingDataAdapter,
    view: RxRecyclerView
) {
    // Without the distinct step, append or prepend updates would repeat the same NotLoading
    // refresh and scroll again.
    val refreshChanges = adapter.loadStateFlow
        // Only emit when REFRESH changes, as we only want to react on loads replacing the
        // list.
        .distinctUntilChangedBy { it.refresh }
    // Only react to cases where REFRESH completes i.e., NotLoading.
    LoadStatesFlow(refreshChanges)
        // Scroll back to the top of the list.
        .collect(ScrollToTopCollector(view))
}
