/*
 * Terminal flow collector that appends every emitted app model to a caller-owned list, in arrival
 * order.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class InstalledAppModelCollector(
    private val list: ArrayList<SFModel.AppModel>,
) : FlowCollector<SFModel.AppModel> {
    override suspend fun emit(value: SFModel.AppModel) {
        list += value
    }
}
