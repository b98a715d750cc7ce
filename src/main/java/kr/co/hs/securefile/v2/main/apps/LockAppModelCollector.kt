/*
 * Terminal collector that appends each non-null app model to the given list; null emissions are
 * skipped without error.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class LockAppModelCollector(
    private val list: ArrayList<SFModel.AppModel>,
) : FlowCollector<SFModel.AppModel?> {
    override suspend fun emit(value: SFModel.AppModel?) {
        if (value != null) {
            list += value
        }
    }
}
