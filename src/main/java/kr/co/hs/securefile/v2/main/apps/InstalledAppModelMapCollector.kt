/*
 * Maps each upstream package info to an app model that the fragment builds from its package name,
 * then emits it to the wrapped collector.
 */
package kr.co.hs.securefile.v2.main.apps

import android.content.pm.PackageInfo
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class InstalledAppModelMapCollector(
    private val collector: FlowCollector<SFModel.AppModel>,
    private val fragment: AppListFragment,
) : FlowCollector<PackageInfo> {
    override suspend fun emit(value: PackageInfo) {
        collector.emit(fragment.createAppModel(value.packageName))
    }
}
