/*
 * Handles the answer to a go-to-secure-folder prompt. A declined prompt does nothing.
 */
package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.R

internal class ImportToSecureFolderCallback(private val selection: Collection<String>, private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            // The cases are checked in order. An empty selection only switches to internal
            // storage. A selection still in progress shows a wait alert. Otherwise, the import
            // confirmation opens.
            when {
                selection.isEmpty() -> activity.internalStorage()
                activity.isRunningSelection() -> {
                    activity.showAlert(R.string.GoSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                }
                else -> activity.showImportToSecureFolderConfirm(selection)
            }
        }
    }
}
