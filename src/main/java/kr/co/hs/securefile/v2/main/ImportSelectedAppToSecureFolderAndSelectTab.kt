package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.v2.main.apps.AppListFragment

internal suspend inline fun importSelectedAppToSecureFolderAndSelectTab(
    activity: MainActivity,
    packageCollection: Collection<String>
) {
    // Import runs to completion before the selection is cleared and the tab switches.
    activity.importSelectedAppToSecureFolder(packageCollection)

    // clear app selection, refresh internal storage and show the app list tab
    activity.appListViewModel.clearSelection()
    activity.internalStorage()

    // Tab is chosen by fragment class, so the app list must be a tab.
    activity.selectTab(AppListFragment::class.java)
}
