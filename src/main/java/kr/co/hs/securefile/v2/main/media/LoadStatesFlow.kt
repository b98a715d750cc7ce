/*
 * Flow wrapper that routes upstream load states through NotLoadingCollector, so its collectors
 * only see states whose refresh is NotLoading.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadStatesFlow(
    private val upstream: Flow<CombinedLoadStates>
) : Flow<CombinedLoadStates> {
    override suspend fun collect(collector: FlowCollector<CombinedLoadStates>) {
        upstream.collect(NotLoadingCollector(collector))
    }
}
