/*
 * Filter collector that forwards a package info downstream unless its name matches the hosting
 * activity's package.
 */
package kr.co.hs.securefile.v2.main.apps

import android.content.pm.PackageInfo
import kotlinx.coroutines.flow.FlowCollector

class InstalledPackageFilterCollector(
    private val collector: FlowCollector<PackageInfo>,
    private val fragment: AppListFragment,
) : FlowCollector<PackageInfo> {
    override suspend fun emit(value: PackageInfo) {
        // Leaves out this app's own package
        if (value.packageName != fragment.activity?.packageName) {
            collector.emit(value)
        }
    }
}
