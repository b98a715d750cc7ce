/*
 * Wraps a callback as a one-shot file-added listener on the explorer view model, passing the new
 * item's index and model through.
 */
package kr.co.hs.securefile.v2.main

import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl.OnFileAddedListener

class OnFileAddedListenerImpl(private val fileExplorerViewModel: FileExplorerViewModelImpl, private val listener: (Int, SFModel.FileModel) -> Unit) : OnFileAddedListener {
    override fun onAddedFile(idx: Int, model: SFModel.FileModel) {
        // One-shot listener: detach itself before notifying
        fileExplorerViewModel.setOnFileAddedListener(null)
        listener(idx, model)
    }
}
