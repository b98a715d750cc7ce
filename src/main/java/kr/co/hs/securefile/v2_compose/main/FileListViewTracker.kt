/*
 * Builds a flow from the list's first visible index that passes on only changes into the
 * scrolled-away-from-top state.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class FileListViewTracker(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {

    /**
     * For indices 0, 3, 5, 0, 2, the map gives false, true, true, false, true. After
     * distinctUntilChanged this is false, true, false, true, and the filter keeps only the two
     * trues.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The flow is built but never collected.
        snapshotFlow { listState.firstVisibleItemIndex }
            .map { index -> index > 0 }
            .distinctUntilChanged()
            .filter { it }
    }
}
