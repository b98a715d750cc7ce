/*
 * Reacts to delete-work updates by deselecting the files the worker reports as deleted. It then
 * unregisters itself through the shared holder.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class StartFileDeleteWorkObserver(val lifecycleOwner: LifecycleOwner, val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>, val liveData: LiveData<List<WorkInfo>>, val activity: MainActivity): Observer<List<WorkInfo>>
{
    override fun onChanged(workInfoList: List<WorkInfo>) {
        // Launched in the owner's lifecycle scope, so the collection is cancelled when that
        // lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            workInfoList.asFlow().collect { info ->
                if (info.state == WorkInfo.State.SUCCEEDED) {
                    // If the worker put no success array in its output, nothing is deselected and
                    // the observer stays registered.
                    info.outputData.getStringArray("EXTRA_SUCCESS_PATH_ARRAY")?.let { successPaths ->
                        activity.fileExplorerViewModel.deselectAll(successPaths.toList())

                        // Work finished, stop listening
                        observer.element?.let { liveData.removeObserver(it) }
                    }
                } else {
                    val progress = info.progress
                    val isSuccess = progress.getBoolean("EXTRA_IS_SUCCESS", false)
                    progress.getString("EXTRA_CURRENT_PATH")?.let { isSuccess }
                }
            }
        }
    }
}
