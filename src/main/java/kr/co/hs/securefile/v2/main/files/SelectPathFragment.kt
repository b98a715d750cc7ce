/*
 * A directory chooser built on FileExplorerFragment, so a tap can change only the current
 * directory. Tapping a directory moves the explorer into it, tapping a file does nothing, and long
 * presses are left unconsumed.
 */
package kr.co.hs.securefile.v2.main.files

import android.view.Menu
import android.view.MenuInflater

import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl

class SelectPathFragment : FileExplorerFragment() {

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        createOptionsMenu(menu, inflater)
    }

    override fun SFRecyclerViewVH<*>.onClickFile() {
        val model = bindingModel as? SFModel.FileModel ?: return
        // The declared type ties this code to FileExplorerViewModelImpl at compile time.
        val viewModel: FileExplorerViewModelImpl = fileExplorerViewModel
        if (model.isDirectory()) {
            viewModel.changeDirectory(model.file)
        }
    }

    override fun createListAdapter(): FileModelListAdapter = FileModelListAdapter(false)

    override fun SFRecyclerViewVH<*>.onLongClickFile(): Boolean = false

    companion object {
        fun newInstance(): SelectPathFragment = SelectPathFragment()
    }
}
