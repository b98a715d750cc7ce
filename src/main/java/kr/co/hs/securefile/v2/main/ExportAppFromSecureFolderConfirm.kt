/*
 * Moves one app out of the secure folder through the activity, then removes that package's model
 * from the app list view model.
 */
package kr.co.hs.securefile.v2.main

internal class ExportAppFromSecureFolderConfirm(private val activity: MainActivity, private val packageName: String) {
    suspend operator fun invoke() {
        activity.apply {
            exportSelectedAppFromSecureFolder(listOf(this@ExportAppFromSecureFolderConfirm.packageName))
            appListViewModel.removeAppModel(this@ExportAppFromSecureFolderConfirm.packageName)
        }
    }
}
