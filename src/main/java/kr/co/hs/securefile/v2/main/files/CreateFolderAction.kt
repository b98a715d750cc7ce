/*
 * Creates a directory for the file model in a shared reference, and reads that reference only when
 * invoked.
 */
package kr.co.hs.securefile.v2.main.files

import kotlin.jvm.internal.Ref

import kr.co.hs.securefile.v2.model.SFModel

internal class CreateFolderAction(
		private val fileModel: Ref.ObjectRef<out SFModel.FileModel?>,
		private val fragment: FileExplorerFragment
) : () -> Unit {
	override fun invoke() {
		// Does nothing while the reference is still null, so no directory is made without a model.
		this.fileModel.element?.let(this.fragment::makeDirectory)
	}
}
