/*
 * Runs when the selection activity returns: on an OK result it replaces the file explorer's
 * selection with the set the application has cached; any other result code leaves the selection
 * unchanged.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kr.co.hs.securefile.SecureFileApplication

class SelectionFileResultCallback<O>(
    private val selectionActivity: ComponentActivity,
    private val mainActivity: MainActivity
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // select selected files from selection activity
            val app = selectionActivity.applicationContext as SecureFileApplication

            // With no cached set the method returns early, so the current selection is kept rather
            // than cleared.
            val selectionSet = app.getCachedSelectionSet() ?: return
            val selectionPathList = selectionSet.toList()

            // replace current selection with the cached selection
            mainActivity.fileExplorerViewModel.run {
                clearSelection()
                selectAll(selectionPathList)
            }
        }
    }
}
