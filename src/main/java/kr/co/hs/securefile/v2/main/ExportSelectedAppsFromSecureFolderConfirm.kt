/*
 * Exports every given package through the activity and waits for the suspend call to finish. It
 * then clears the app list selection, switches to external storage and selects the app list tab.
 */
package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.v2.main.apps.AppListFragment

internal class ExportSelectedAppsFromSecureFolderConfirm(private val activity: MainActivity, private val packageCollection: Collection<String>) {
    suspend operator fun invoke() {
        activity.apply {
            exportSelectedAppFromSecureFolder(packageCollection)
            appListViewModel.clearSelection()
            externalStorage()
            selectTab(AppListFragment::class.java)
        }
    }
}
