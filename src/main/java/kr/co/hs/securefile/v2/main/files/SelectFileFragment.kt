/*
 * A file picker built on FileExplorerFragment. Tapping a directory moves the explorer into it
 * through fileExplorerViewModel. Tapping a file broadcasts that file's absolute path under
 * ACTION_FILE_SELECT. Long presses are left unhandled, and the list adapter is built with false.
 */
package kr.co.hs.securefile.v2.main.files

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater

import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel

class SelectFileFragment : FileExplorerFragment() {

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        createOptionsMenu(menu, inflater)
    }

    override fun SFRecyclerViewVH<*>.onClickFile() {
        // Rows bound to anything other than a FileModel ignore the tap.
        val model = bindingModel as? SFModel.FileModel ?: return
        if (model.isDirectory()) {
            fileExplorerViewModel.changeDirectory(model.file)
        } else {
            // Nothing is sent when the fragment is detached, because context is null then;
            // receivers in this app alone read the path from EXTRA_FILE_ABSOLUTE_PATH.
            context?.sendBroadcast(Intent(ACTION_FILE_SELECT).apply {
                setPackage(context?.packageName)
                putExtra(EXTRA_FILE_ABSOLUTE_PATH, model.absolutePath())
            })
        }
    }

    override fun createListAdapter(): FileModelListAdapter = FileModelListAdapter(false)

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun SFRecyclerViewVH<*>.onLongClickFile(): Boolean = false

    companion object {
        /**
         * Senders and receivers must use these exact strings for the action and for the extra key.
         */
        const val ACTION_FILE_SELECT = "ACTION_FILE_SELECT"
        const val EXTRA_FILE_ABSOLUTE_PATH = "EXTRA_FILE_ABSOLUTE_PATH"
        fun newInstance(): SelectFileFragment = SelectFileFragment()
    }
}
