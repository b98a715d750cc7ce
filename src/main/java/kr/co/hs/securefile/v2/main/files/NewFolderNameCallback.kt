/*
 * Turns a name entered for a new folder into a file model under the parent directory and stores it
 * in a shared reference.
 */
package kr.co.hs.securefile.v2.main.files

import java.io.File

import kotlin.jvm.internal.Ref

import kr.co.hs.securefile.v2.model.SFModel

internal class NewFolderNameCallback(
		private val parentFile: File,
		private val fileModel: Ref.ObjectRef<in SFModel.FileModel?>
) : (CharSequence?) -> Unit {
	override fun invoke(name: CharSequence?) {
		// A null name becomes the text "null" through toString().
		this.fileModel.element = File(this.parentFile, name.toString()).let(SFModel::FileModel)
	}
}
