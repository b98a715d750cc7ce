/*
 * After a new folder appears in the view model, highlights its row in the file list once and then
 * stops listening.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl

internal class MakeDirectoryFileAddedListener(
		private val viewModel: FileExplorerViewModelImpl,
		private val fragment: FileExplorerFragment
) : FileExplorerViewModelImpl.OnFileAddedListener {
	override fun onAddedFile(idx: Int, model: SFModel.FileModel) {
		// Clearing the listener first means that later file additions are not highlighted.
		this.viewModel.setOnFileAddedListener(null)
		this.fragment.binding.fileListView.highlight(idx)
	}
}
