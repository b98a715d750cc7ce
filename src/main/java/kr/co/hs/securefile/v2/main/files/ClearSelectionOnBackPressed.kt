/*
 * Handles a back press by clearing the file explorer's current selection through the fragment's
 * view model, and the callback argument goes unused.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.v2.OnBackPressedLiveCallback

internal class ClearSelectionOnBackPressed(private val fragment: FileExplorerFragment) : (OnBackPressedLiveCallback) -> Unit {
	override fun invoke(callback: OnBackPressedLiveCallback) {
		this.fragment.fileExplorerViewModel.clearSelection()
	}
}
