/*
 * Maps each LockAppInfo to an app model built by the fragment from its package name.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.v2.model.SFModel

class LockAppModelMapCollector(
    private val collector: FlowCollector<SFModel.AppModel?>,
    private val fragment: AppListFragment,
) : FlowCollector<LockAppInfo> {
    override suspend fun emit(value: LockAppInfo) {
        // A record with a null package name becomes a null emission instead of a model.
        collector.emit(value.packageName?.let {
            fragment.createAppModel(it)
        })
    }
}
