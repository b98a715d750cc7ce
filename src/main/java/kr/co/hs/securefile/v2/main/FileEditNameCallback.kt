/*
 * Records the rename target typed into an edit dialog: each text change replaces the reference's
 * value with a file of that name under the model's parent folder.
 */
package kr.co.hs.securefile.v2.main

import java.io.File

import kotlin.jvm.internal.Ref

import kr.co.hs.securefile.v2.model.SFModel

internal class FileEditNameCallback(private val file: Ref.ObjectRef<File?>, private val fileModel: SFModel.FileModel) : (CharSequence?) -> Unit {
    override fun invoke(sequence: CharSequence?) {
        file.element = File(fileModel.parentFile, "$sequence")
    }
}
