/*
 * Handles each WorkInfo of a move job as a flow collector: a successful entry with both removed
 * and created path arrays triggers the completion callback and detaches the observer from the
 * shared reference, while other entries report one removed and created path pair when their
 * progress is flagged successful.
 */
package kr.co.hs.securefile.v2.worker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class MoveWorkInfoCollector(
    private val completeCallback: (List<String>, List<String>) -> Unit,
    private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>,
    private val liveData: LiveData<List<WorkInfo>>,
    private val progressCallback: (String, String) -> Unit
) : FlowCollector<WorkInfo> {
    override suspend fun emit(value: WorkInfo) {
        when (value.state) {
            WorkInfo.State.SUCCEEDED -> {
                val removedPathList = value.outputData.getStringArray("EXTRA_REMOVED_PATH_ARRAY")
                val createdPathList = value.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY")
                // If either array is absent, nothing is reported and the observer stays attached.
                if (null != removedPathList && null != createdPathList) {
                    completeCallback(removedPathList.toList(), createdPathList.toList())
                    observer.element?.also { obs -> liveData.removeObserver(obs) }
                }
            }

            else -> {
                val isSuccess = value.progress.getBoolean("EXTRA_IS_SUCCESS", false)
                // Progress without the success flag, or missing either path, is dropped silently.
                if (isSuccess) {
                    val removedPath = value.progress.getString("EXTRA_REMOVED_PATH")
                    val createdPath = value.progress.getString("EXTRA_CREATED_PATH")
                    if (null != removedPath && null != createdPath) {
                        progressCallback(removedPath, createdPath)
                    }
                }
            }
        }
    }
}
