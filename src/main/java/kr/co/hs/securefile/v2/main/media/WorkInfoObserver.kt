/*
 * For each work-info list, converts the list to a flow and collects it with
 * ImportWorkInfoCollector in the owner's lifecycle scope. The collector receives the observer
 * reference and the LiveData it is attached to.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class WorkInfoObserver(private val lifecycleOwner: LifecycleOwner, private val observer: Ref.ObjectRef<Observer<List<WorkInfo>>>, private val liveData:LiveData<List<WorkInfo>>, private val fragment: MediaListFragment) :
    Observer<List<WorkInfo>> {
    override fun onChanged(workInfoList: List<WorkInfo>) {
        // Each update launches its own coroutine, so collections of successive lists can overlap.
        lifecycleOwner.lifecycleScope.launch {
            workInfoList!!.asFlow().collect(ImportWorkInfoCollector(observer, liveData, fragment))
        }
    }
}
