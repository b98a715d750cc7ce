/*
 * Forwards a LockAppInfo record downstream only when the fragment reports its package as
 * installed; other records are dropped silently.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.db.LockAppInfo

class LockAppInstalledFilterCollector(
    private val collector: FlowCollector<LockAppInfo>,
    private val fragment: AppListFragment,
) : FlowCollector<LockAppInfo> {
    override suspend fun emit(value: LockAppInfo) {
        if (fragment.isInstalledPackage(value.packageName)) {
            collector.emit(value)
        }
    }
}
