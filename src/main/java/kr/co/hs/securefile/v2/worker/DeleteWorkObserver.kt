/*
 * Relays WorkManager updates for a delete job to callbacks: each change launches a coroutine in
 * the owner's lifecycle scope that walks every WorkInfo, sending per-file progress for unfinished
 * entries and the final path list on success, then detaching the observer held in the shared
 * reference.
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

class DeleteWorkObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val completeCallback: (List<String>) -> Unit,
    private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>,
    private val liveData: LiveData<List<WorkInfo>>,
    private val progressCallback: (Boolean, String) -> Unit
) : Observer<List<WorkInfo>> {
    override fun onChanged(workInfoList: List<WorkInfo>) {
        // Callbacks therefore run after onChanged returns, not during it.
        lifecycleOwner.lifecycleScope.launch {
            workInfoList.asFlow().collect { workInfo ->
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        // A succeeded entry lacking the path array triggers nothing and keeps the
                        // observer attached.
                        workInfo.outputData.getStringArray("EXTRA_SUCCESS_PATH_ARRAY")?.also { pathArray ->
                            completeCallback(pathArray.toList())
                            // Stop observing once the work has finished
                            observer.element?.also { obs -> liveData.removeObserver(obs) }
                        }
                    }
                    else -> {
                        // Any other state lands here, failed or cancelled included; a missing
                        // success flag reads as false.
                        val progressData = workInfo.progress
                        val isSuccess =
                            progressData.getBoolean("EXTRA_IS_SUCCESS", false)
                        progressData.getString("EXTRA_CURRENT_PATH")?.also { path ->
                            progressCallback(isSuccess, path)
                        }
                    }
                }
            }
        }
    }
}
