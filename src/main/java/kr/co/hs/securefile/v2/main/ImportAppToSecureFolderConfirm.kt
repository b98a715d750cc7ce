/*
 * Moves one app into the secure folder through the activity, then removes that package's model
 * from the app list view model.
 */
package kr.co.hs.securefile.v2.main

internal class ImportAppToSecureFolderConfirm(private val activity: MainActivity, private val packageName: String) {
    suspend operator fun invoke() {
        activity.apply {
            importSelectedAppToSecureFolder(listOf(this@ImportAppToSecureFolderConfirm.packageName))
            appListViewModel.removeAppModel(this@ImportAppToSecureFolderConfirm.packageName)
        }
    }
}
