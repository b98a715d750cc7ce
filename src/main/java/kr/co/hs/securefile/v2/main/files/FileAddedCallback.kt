/*
 * Wraps a listener so that it hears only the next file added to the view model.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl

internal class FileAddedCallback(
		private val viewModel: FileExplorerViewModelImpl,
		private val listener: (Int, SFModel.FileModel) -> Unit
) : FileExplorerViewModelImpl.OnFileAddedListener {
	override fun onAddedFile(idx: Int, model: SFModel.FileModel) {
		// Unregisters itself before forwarding, so later additions never reach the listener, and
		// the index and model pass through unchanged.
		this.viewModel.setOnFileAddedListener(null)
		this.listener(idx, model)
	}
}
