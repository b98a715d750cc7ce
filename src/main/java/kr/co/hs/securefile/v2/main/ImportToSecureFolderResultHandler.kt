/*
 * Handles a finished import: refreshes internal storage, may show the recover-file guide after 500
 * ms, and moves the file explorer selection from the removed paths to the created ones.
 */
package kr.co.hs.securefile.v2.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kr.co.hs.securefile.SecureFileApplication

class ImportToSecureFolderResultHandler(
    private val activity: MainActivity,
    private val app: SecureFileApplication
) : (
    List<String>,
    List<String>
) -> Unit {

    override fun invoke(removedPathList: List<String>, createdPathList: List<String>) {
        activity.internalStorage()

        // A null preference counts as off; only an explicit true shows the guide.
        if (app.secureFilePreference.isShowGuideV2RecoverFile == true) {
            activity.lifecycleScope.launch {
                delay(500)
                activity.showGuideRecoverFile()
            }
        }

        activity.fileExplorerViewModel.run {
            deselectAll(removedPathList)
            selectAll(createdPathList)
        }
    }
}
