/*
 * Carries out a rename whose target was stored in a shared `File` reference, such as the one
 * `FileEditNameCallback` writes. If the reference is still null, nothing happens. Otherwise the
 * model is renamed, and the media scanner and success listener are notified only if the rename
 * succeeds.
 */
package kr.co.hs.securefile.v2.main

import android.content.Context
import android.media.MediaScannerConnection

import java.io.File

import kotlin.jvm.internal.Ref

import kr.co.hs.securefile.v2.model.SFModel

internal class FileEditRenameAction(private val file: Ref.ObjectRef<File?>, private val fileModel: SFModel.FileModel, private val ctx: Context, private val onSuccessListener: () -> Unit) : () -> Unit {
    override fun invoke() {
        file.element?.run {
            fileModel.also { model ->
                ctx.also { context ->
                    onSuccessListener.also { onSuccess ->
                        model.absolutePath().also { oldPath ->
                            if (model.renameTo(this)) {
                                // The old path is read before the rename so the scan covers both
                                // the old location and whatever path the model reports afterwards.
                                MediaScannerConnection.scanFile(context, arrayOf(oldPath, model.absolutePath()), null, null)
                                // This runs only when `renameTo` returns true, so a failed rename
                                // gives no callback.
                                onSuccess()
                            }
                        }
                    }
                }
            }
        }
    }
}
