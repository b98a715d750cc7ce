/*
 * Runs after a move finishes. It reopens the explorer at the destination folder under the current
 * root, deselects the removed source paths, selects the newly created paths and posts a switch to
 * the first tab.
 */
package kr.co.hs.securefile.v2.main

import java.io.File

internal class FileMoveConfirmCallback(private val activity: MainActivity, private val dstPath: String) : (List<String>, List<String>) -> Unit {
    override fun invoke(removedPathList: List<String>, createdPathList: List<String>) {
        activity.fileExplorerViewModel.apply {
            initExplorer(getRootFile(), File(dstPath))
            deselectAll(removedPathList)
            selectAll(createdPathList)
            activity.postSelectTab(0)
        }
    }
}
