/*
 * Collects the pager's flow, cached in the fragment's lifecycle scope, and hands each PagingData
 * to the fragment through SubmitPagingDataCollector.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import kr.co.hs.securefile.v2.model.SFModel

suspend fun collectPagingData(
    pager: Pager<String, SFModel>,
    fragment: MediaListFragment
) {
    pager.flow
        .cachedIn(fragment.lifecycleScope)
        .collect(SubmitPagingDataCollector(fragment))
}
