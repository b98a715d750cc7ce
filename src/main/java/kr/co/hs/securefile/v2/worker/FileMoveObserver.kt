/*
 * Relays each batch of WorkManager status updates from a LiveData into a coroutine. The coroutine
 * runs in the lifecycle owner's scope, where every WorkInfo in the list is emitted as a flow. The
 * flow is collected by a new MoveWorkInfoCollector, which is handed the completion and progress
 * callbacks along with the observer reference and the LiveData.
 */
package kr.co.hs.securefile.v2.worker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class FileMoveObserver<T>(private val lifecycleOwner: LifecycleOwner,
                          private val completeCallback: (removedPathList: List<String>,
                                                         createdPathList: List<String>) -> Unit,
                          private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>,
                          private val liveData: LiveData<List<WorkInfo>>,
                          private val progressCallback: (removedPath: String, createdPath: String) -> Unit): Observer<List<WorkInfo>> {

    override fun onChanged(infoList: List<WorkInfo>) {
        // The launch is tied to the owner's lifecycle scope, so collection is cancelled when the
        // owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            infoList.asFlow().collect(MoveWorkInfoCollector(completeCallback, observer, liveData, progressCallback))
        }
    }
}
