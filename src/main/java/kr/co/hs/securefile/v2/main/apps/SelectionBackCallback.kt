/*
 * On back press, clears the fragment's app-list selection through its view model; the callback
 * argument is unused.
 */
package kr.co.hs.securefile.v2.main.apps

import kr.co.hs.securefile.v2.OnBackPressedLiveCallback

internal class SelectionBackCallback(
    private val fragment: AppListFragment,
) : (OnBackPressedLiveCallback) -> Unit {
    override fun invoke(callback: OnBackPressedLiveCallback) {
        fragment.getAppListViewModel().clearSelection()
    }
}
