/*
 * Relays WorkInfo updates from a LiveData to two callbacks. A successful progress step reports one
 * created path, and a succeeded item reports its whole created-path array. After that completion
 * call, the observer held in the shared reference is removed from the LiveData.
 */
package kr.co.hs.securefile.v2.worker

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CopyWorkObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val completeCallback: (List<String>) -> Unit,
    private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>,
    private val liveData: LiveData<List<WorkInfo>>,
    private val progressCallback: (String) -> Unit
) : Observer<List<WorkInfo>> {

    override fun onChanged(value: List<WorkInfo>) {
        // Each emission is handled in a coroutine tied to the owner's lifecycle, so the collection
        // is cancelled once the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            value!!.asFlow().collect {
                if (it.state == WorkInfo.State.SUCCEEDED) {
                    val createdPathList = it.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY")

                    // Without the output array, no completion is reported and the observer stays
                    // attached.
                    if (createdPathList != null) {
                        completeCallback(createdPathList.toList())
                        observer.element?.run {
                            liveData.removeObserver(this)
                        }
                    }
                } else {
                    val progress = it.progress

                    if (progress.getBoolean("EXTRA_IS_SUCCESS", false)) {
                        progress.getString("EXTRA_CREATED_PATH")?.run {
                            progressCallback(this)
                        }
                    }
                }
            }
        }
    }
}
