/*
 * After a confirmed launcher result, opens the edit dialog for the model at the given path. When
 * the dialog's trailing lambda runs, a one-shot listener is armed so the next file the explorer
 * view model adds is highlighted in the recycler view.
 */
package kr.co.hs.securefile.v2.main

import java.io.File

import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl.OnFileAddedListener

internal class RenameFileLauncherCallback(private val path: String, private val activity: MainActivity, private val recyclerView: RxRecyclerView) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            SFModel.FileModel(File(path)).also { model ->
                activity.showFileEditConfirm(model) {
                    activity.fileExplorerViewModel.run {
                        recyclerView.also { view ->
                            setOnFileAddedListener(object : OnFileAddedListener {
                                override fun onAddedFile(idx: Int, addedModel: SFModel.FileModel) {
                                    // Unregistering before highlighting means only the first added
                                    // file gets highlighted, the same one-shot pattern
                                    // `OnFileAddedListenerImpl` uses.
                                    setOnFileAddedListener(null)
                                    view.highlight(idx)
                                }
                            })
                        }
                    }
                }
            }
        }
    }
}
