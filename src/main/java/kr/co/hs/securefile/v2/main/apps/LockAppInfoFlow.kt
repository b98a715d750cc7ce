/*
 * Maps each upstream value through fragment.lockAppInfoMapping and emits it in order,
 * re-collecting upstream on every collect and ending when upstream ends.
 */
package kr.co.hs.securefile.v2.main.apps

import kr.co.hs.securefile.v2.model.SFModel

class LockAppInfoFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Any?>,
    private val fragment: AppListFragment,
) : kotlinx.coroutines.flow.Flow<SFModel.AppModel> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<SFModel.AppModel>) {
        upstream.collect { value ->
            collector.emit(fragment.lockAppInfoMapping(value))
        }
    }
}
