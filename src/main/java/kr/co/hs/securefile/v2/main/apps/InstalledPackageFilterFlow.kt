/*
 * Flow operator that removes the hosting app's own package from a package-info stream by routing
 * each upstream collect through InstalledPackageFilterCollector.
 */
package kr.co.hs.securefile.v2.main.apps

import android.content.pm.PackageInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstalledPackageFilterFlow(
    private val upstream: Flow<PackageInfo>,
    private val fragment: AppListFragment,
) : Flow<PackageInfo> {
    override suspend fun collect(collector: FlowCollector<PackageInfo>) {
        upstream.collect(InstalledPackageFilterCollector(collector, fragment))
    }
}
