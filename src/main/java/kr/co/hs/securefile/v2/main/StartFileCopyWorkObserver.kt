/*
 * Watches copy work for a destination folder and reports its outcome to the main activity. Each
 * emitted list is walked in order inside a coroutine on the owner's lifecycle scope. A succeeded
 * entry carrying its created paths calls onSuccessFileCopy and detaches the observer held in the
 * shared reference, while any other finished entry only detaches it.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlin.jvm.internal.Ref

/**
 * Observer is held through a reference so it can remove itself from liveData once copying
 * succeeds or otherwise finishes.
 */
class StartFileCopyWorkObserver<T>(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>,
    private val liveData: LiveData<List<WorkInfo>>,
    private val mainActivity: MainActivity,
    private val dstPath: String
) : Observer<List<WorkInfo>> {

    override fun onChanged(list: List<WorkInfo>) {
        lifecycleOwner.lifecycleScope.launch {
            list!!.asFlow().collect { workInfo ->
                if (workInfo.state === WorkInfo.State.SUCCEEDED) {
                    // If a succeeded entry lacks this array, nothing is reported and the observer
                    // stays attached.
                    workInfo.outputData.getStringArray("EXTRA_CREATED_PATH_ARRAY")
                        ?.let { output ->
                            val createdPathList = output.toList()
                            mainActivity.onSuccessFileCopy(dstPath, createdPathList)
                            // Removal goes through the reference, so if its element is still null
                            // the observer is not removed.
                            observer.element?.let { liveData.removeObserver(it) }
                        }
                } else if (workInfo.state.isFinished) {
                    observer.element?.let { liveData.removeObserver(it) }
                } else {
                    workInfo.progress
                        .run {
                            val isSuccess = getBoolean("EXTRA_IS_SUCCESS", false)
                            if (!isSuccess) return@run

                            val createdPath = getString("EXTRA_CREATED_PATH")
                        }
                }
            }
        }
    }
}
