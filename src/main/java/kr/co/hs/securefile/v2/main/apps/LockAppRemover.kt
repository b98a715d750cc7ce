/*
 * For each emitted record, removes the first app model whose key equals its package name;
 * unmatched records leave the list unchanged.
 */
package kr.co.hs.securefile.v2.main.apps

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.v2.model.SFModel

class LockAppRemover(
    private val list: ArrayList<SFModel.AppModel>,
) : FlowCollector<LockAppInfo> {
    override suspend fun emit(value: LockAppInfo) {
        list.firstOrNull {
            it.key() == value.packageName
        }?.let {
            // indexOf locates the matched element again by equality, and the non-negative check
            // skips removal when it returns -1.
            list.indexOf(it).takeIf { index -> index >= 0 }?.also { index ->
                list.removeAt(index)
            }
        }
    }
}
