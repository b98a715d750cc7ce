/*
 * Flow operator turning package infos into app models: each collect subscribes to the upstream
 * once, wrapping the downstream collector in InstalledAppModelMapCollector so elements convert as
 * they arrive.
 */
package kr.co.hs.securefile.v2.main.apps

import android.content.pm.PackageInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class InstalledAppModelMapFlow(
    private val upstream: Flow<PackageInfo>,
    private val fragment: AppListFragment,
) : Flow<SFModel.AppModel> {
    override suspend fun collect(collector: FlowCollector<SFModel.AppModel>) {
        upstream.collect(InstalledAppModelMapCollector(collector, fragment))
    }
}
