package kr.co.hs.securefile.v2.main.apps

import kr.co.hs.securefile.v2.viewmodel.AppListViewModelImpl

internal class SearchFilterHandler(
    private val appListViewModel: AppListViewModelImpl,
) : (Boolean, String?) -> Unit {
    /**
     * Only the query text is used; isSearch is ignored and a null query is passed through.
     */
    override fun invoke(
        isSearch: Boolean,
        query: String?,
    ) = appListViewModel.setAppNameFilter(query)
}
