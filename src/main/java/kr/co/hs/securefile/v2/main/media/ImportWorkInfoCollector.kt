/*
 * Collects WorkInfo entries for an import work and notifies the fragment when one succeeds. A
 * succeeded entry must carry both the removed and created path arrays. It then passes them to
 * `onSuccessImportToSecureFolder` and removes the observer held in observerRef from liveData. The
 * Ref lets the observer be assigned after this collector is built. No request id is checked, so
 * any succeeded entry the flow emits counts.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class ImportWorkInfoCollector(
    private val observerRef: Ref.ObjectRef<Observer<List<WorkInfo>>>,
    private val liveData: LiveData<List<WorkInfo>>,
    private val fragment: MediaListFragment,
) : FlowCollector<WorkInfo> {

    override suspend fun emit(value: WorkInfo) {
        // States other than SUCCEEDED, including failed or cancelled ones, fall to the progress
        // branch.
        if (value.state == WorkInfo.State.SUCCEEDED) {
            val removedPathArray =
                    value.outputData.getStringArray("EXTRA_REMOVED_PATH_ARRAY")
            val createdPathArray =
                    value.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY")
            if (removedPathArray != null &&
                            createdPathArray != null
            ) {
                fragment.onSuccessImportToSecureFolder(removedPathArray.toList(), createdPathArray.toList())
                // If no observer has been stored in the Ref yet, nothing is removed and the
                // observer stays registered.
                observerRef.element?.let {
                    liveData.removeObserver(it)
                }
            }
        } else {
            value.progress.run {
                // A missing EXTRA_IS_SUCCESS key is read as false.
                val isSuccess = getBoolean("EXTRA_IS_SUCCESS", false)
                if (isSuccess) {
                    val removedPath = getString("EXTRA_REMOVED_PATH")
                    val createdPath = getString("EXTRA_CREATED_PATH")
                }
            }
        }
    }
}
