/*
 * Forwards a load state downstream only when refresh is NotLoading, so Loading and Error refresh
 * states never reach the wrapped collector.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

class NotLoadingCollector(
    private val collector: FlowCollector<CombinedLoadStates>
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        if (value.refresh is LoadState.NotLoading) collector.emit(value)
    }
}
