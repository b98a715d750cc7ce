/*
 * Collector that submits every PagingData emission to the fragment, bridging the pager flow to the
 * fragment's submitPagingData.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class SubmitPagingDataCollector(private val fragment: MediaListFragment) :
    FlowCollector<PagingData<SFModel>> {
    override suspend fun emit(value: PagingData<SFModel>) {
        fragment.submitPagingData(value)
    }
}
