/*
 * Flow operator that keeps only LockAppInfo records whose package is installed, delegating the
 * per-element check to LockAppInstalledFilterCollector on every collect.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.db.LockAppInfo

class LockAppInstalledFilterFlow(
    private val upstream: Flow<LockAppInfo>,
    private val fragment: AppListFragment,
) : Flow<LockAppInfo> {
    override suspend fun collect(collector: FlowCollector<LockAppInfo>) {
        upstream.collect(LockAppInstalledFilterCollector(collector, fragment))
    }
}
