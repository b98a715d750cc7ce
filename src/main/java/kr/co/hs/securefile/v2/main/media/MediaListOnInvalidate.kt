/*
 * Suspends while collecting the adapter's load states and calls the callback each time the refresh
 * state changes to a NotLoading value.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.LoadState

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter

/**
 * CollectRefreshState 함수
 *      : refresh 상태가 NotLoading으로 바뀔 때마다 callback을 호출한다.
 */
suspend fun collectRefreshState(adapter: FileModelPagingDataAdapter, callback: () -> Unit) {
    adapter.loadStateFlow.distinctUntilChangedBy {
        // Only changes in refresh pass, so append or prepend updates alone don't trigger the
        // callback.
        it.refresh
    }.filter {
        it.refresh is LoadState.NotLoading
    }.collect { callback() }
}
