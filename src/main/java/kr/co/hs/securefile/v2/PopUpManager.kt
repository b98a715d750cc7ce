/*
 * Builds and shows the app's Material dialogs and snackbars, and holds no fields of its own. Text
 * arguments may be string resource ids or any other object, and getStringFromAnyResource turns
 * either into a String. The file-operation confirms (delete, copy, move, hide into and export from
 * the secure folder) pick a message from the number of paths and whether a single path is a
 * directory, then hand off to showConfirm, which creates, shows and returns the dialog. The rename
 * and new-folder dialogs pass an edit-text layout to showConfirm and then look up its views in the
 * shown window. They check each keystroke against the file system to turn the positive button on
 * or off. The support-code alert makes a six-digit code, subscribes to a matching Firebase
 * Messaging topic and stores that topic in the application's preferences.
 */
package kr.co.hs.securefile.v2

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.util.Random
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication

class PopUpManager {

    /**
     * msgRes is resolved the same way as the dialog texts, so a resource id and a ready-made
     * string both work here.
     */
    fun showSnackBar(view: View, msgRes: Any) {
        Snackbar.make(view, getStringFromAnyResource(view.context, msgRes), Snackbar.LENGTH_LONG)
            .show()
    }

    /**
     * Only an Int is treated as a resource id, so a Long or another number falls through to
     * toString. An Int that is not a valid string id makes getString throw instead of falling back
     * to the number's text.
     */
    private fun getStringFromAnyResource(context: Context, anyRes: Any): String {
        return if (anyRes is Int) {
            context.getString(anyRes)
        } else {
            anyRes.toString()
        }
    }

    /**
     * The dialog is shown before it is returned. The dismiss listener runs after the confirm
     * callback when the button is pressed, and it also runs alone when the dialog is closed any
     * other way.
     */
    fun showAlert(
        ctx: Context,
        titleRes: Any,
        msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ): Dialog {
        val title = getStringFromAnyResource(ctx, titleRes)
        val message = getStringFromAnyResource(ctx, msgRes)
        return MaterialAlertDialogBuilder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ ->
                confirmListener?.invoke()
            }
            .create()
            .apply {
                // The dismiss listener is set on the created dialog, not on the builder. The apply
                // block runs before show(), so the listener is in place for any dismissal.
                setOnDismissListener { dismissListener?.invoke() }
                show()
            }
    }

    /**
     * This overload has the same behaviour as the titled one, but the dialog has a message and no
     * title.
     */
    fun showAlert(
        ctx: Context,
        msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ): Dialog {
        val message = getStringFromAnyResource(ctx, msgRes)

        return MaterialAlertDialogBuilder(ctx)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ ->
                confirmListener?.invoke()
            }
            .create()
            .apply {
                setOnDismissListener { dismissListener?.invoke() }
                show()
            }
    }

    /**
     * This overload has no callbacks at all. The confirm button's empty lambda only closes the
     * dialog, and no dismiss listener is set.
     */
    fun showAlert(
        ctx: Context,
        msgRes: Any
    ): Dialog {
        val message = getStringFromAnyResource(ctx, msgRes)

        return MaterialAlertDialogBuilder(ctx)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ -> }
            .create()
            .apply {
                show()
            }
    }

    /**
     * When viewResId is given, that layout is inflated under the message. Callers then find its
     * views through the returned dialog's window, which works because the dialog is already shown
     * when this returns.
     */
    fun showConfirm(
        ctx: Context,
        titleRes: Any,
        msgRes: Any,
        viewResId: Int? = null,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ): Dialog {
        val title = getStringFromAnyResource(ctx, titleRes)
        val message = getStringFromAnyResource(ctx, msgRes)

        return MaterialAlertDialogBuilder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ ->
                confirmListener?.invoke()
            }
            .setNegativeButton(R.string.CommonCancel) { _, _ ->
                cancelListener?.invoke()
            }
            .apply {
                // The apply block runs on the builder before create(), so the optional custom view
                // is part of the built dialog.
                viewResId?.let {
                    setView(it)
                }
            }
            .create()
            .apply {
                setOnDismissListener { dismissListener?.invoke() }
                show()
            }
    }

    /**
     * This overload has the same behaviour as the titled one, without a title or a custom view.
     */
    fun showConfirm(
        ctx: Context,
        msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ): Dialog {
        val message = getStringFromAnyResource(ctx, msgRes)

        return MaterialAlertDialogBuilder(ctx)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ ->
                confirmListener?.invoke()
            }
            .setNegativeButton(R.string.CommonCancel) { _, _ ->
                cancelListener?.invoke()
            }
            .create()
            .apply {
                setOnDismissListener { dismissListener?.invoke() }
                show()
            }
    }

    /**
     * The directory and file message formats both take the file's last path segment, so
     * "/a/b/photo.jpg" is shown as "photo.jpg".
     */
    fun showFileDeleteConfirm(
        ctx: Context,
        file: File,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        showConfirm(
            ctx,
            R.string.MenuDelete,
            if (file.isDirectory)
                ctx.getString(R.string.AlertDeleteOneDirectory, file.name)
            else
                ctx.getString(R.string.AlertDeleteOne, file.name),
            confirmListener = confirmListener,
            cancelListener = cancelListener,
            dismissListener = dismissListener
        )
    }

    /**
     * The collection size chooses the dialog. With more than one path the message shows the count,
     * with one path it delegates to the File overload, and with an empty collection nothing is
     * shown and no listener is ever called.
     */
    fun showFileDeleteConfirm(
        ctx: Context,
        pathCollection: Collection<String>,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        if (pathCollection.size > 1) {
            showConfirm(
                ctx,
                R.string.MenuDelete,
                ctx.getString(R.string.AlertDelete, pathCollection.size),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        } else if (pathCollection.size == 1) {
            // A single path becomes a File so the File overload can tell a directory from a file.
            val file = File(pathCollection.first())
            showFileDeleteConfirm(ctx, file, confirmListener, cancelListener, dismissListener)
        }
    }

    /**
     * The name field is filled with the current name before the text watcher is attached.
     * Prefilling therefore does not run the check below, and the button stays disabled until the
     * user edits the text.
     */
    fun showFileEditConfirm(
        ctx: Context,
        file: File,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null,
        textChangedListener: ((CharSequence?) -> Unit)? = null,
    ) {
        val dialog = showConfirm(
            ctx,
            R.string.MenuRename,
            R.string.HintRename,
            R.layout.layout_v2_edit_text,
            confirmListener = confirmListener,
            cancelListener = cancelListener,
            dismissListener = dismissListener
        ).also { dialog ->
            setLastFileName(dialog, file.name)
        }

        // Both views come from the layout passed to showConfirm and can be found only because that
        // dialog is already showing. The positive button is then turned off, so confirming needs
        // at least one valid edit.
        val layout = dialog.window?.findViewById<TextInputLayout>(R.id.editLayout)
        val editText = dialog.window?.findViewById<TextInputEditText>(R.id.editText)

        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This runs on every edit and sets both the field's error text and whether the
            // positive button is enabled. When the file has no parent directory, the button stays
            // disabled for any text and no error is shown.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var isEnableByFolder = false
                if (file.parentFile != null && s != null) {
                    val fileName = s.toString()
                    if (fileName.isNotEmpty()) {
                        val newFile = File(file.parentFile, fileName)
                        // The new name is resolved beside the original file, so typing the
                        // unchanged name finds the file itself and is rejected as already
                        // existing.
                        if (newFile.exists()) {
                            layout?.error = ctx.getString(R.string.ErrorAlreadyFileName)
                            isEnableByFolder = false
                        } else {
                            layout?.error = null
                            isEnableByFolder = true
                        }
                    } else {
                        layout?.error = ctx.getString(R.string.ErrorEmptyFileName)
                        isEnableByFolder = false
                    }
                }
                // The caller's listener gets the raw text whether or not it passed the check.
                // Keeping the current text this way is what lets the caller's confirm callback
                // know the chosen name.
                textChangedListener?.invoke(s)
                (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    isEnableByFolder
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // The edit field gets focus, and the keyboard is asked for once the dialog has had time to
        // settle.
        dialog.window?.findViewById<TextInputEditText>(R.id.editText)?.let {
            showSoftKeyboard(it)
        }
    }

    /**
     * The selection is found by scanning backwards for the last dot. For "report.tar.gz" the index
     * is 10, so "report.tar" is selected. For ".hidden" the index is 0, which fails the index > 0
     * test, so the whole name is selected.
     */
    private fun setLastFileName(dialog: Dialog, lastName: String) {
        val editText = dialog.window?.findViewById<TextInputEditText>(R.id.editText)
        editText?.setText(lastName)

        // Select only the name part before the extension, if there is one
        val extChar = '.'
        var index = -1

        // Walking from the end finds the final extension only, and index stays -1 when the name
        // has no dot.
        var i = lastName.length - 1
        while (i >= 0) {
            if (lastName[i] == extChar) {
                index = i
                break
            }
            --i
        }

        // Selection is posted to the view's message queue so that it runs after setText and after
        // the dialog's layout pass, instead of being overwritten by them.
        if (index > 0) {
            editText?.post {
                editText.requestFocus()
                editText.setSelection(0, index)
            }
        } else {
            editText?.post {
                editText.requestFocus()
                editText.setSelection(0, lastName.length)
            }
        }
    }

    private fun setOnEditFileNameTextChanged(
        dialog: Dialog,
        onTextChanged: (layout: TextInputLayout?, editText: TextInputEditText?, editable: CharSequence?) -> Boolean
    ) {
        val layout = dialog.window?.findViewById<TextInputLayout>(R.id.editLayout)
        val editText = dialog.window?.findViewById<TextInputEditText>(R.id.editText)

        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isEnable = onTextChanged(layout, editText, s)
                (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    isEnable
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Focus is requested at once, but the keyboard request waits 500 ms. SHOW_IMPLICIT is a soft
     * request, so the system may still choose not to show the keyboard.
     */
    private fun showSoftKeyboard(editText: TextInputEditText) {
        editText.requestFocus()
        editText.postDelayed({
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

    /**
     * This works like the rename dialog, but names are checked inside parentFile. The field starts
     * empty and the watcher has not yet run, so the button starts disabled.
     */
    fun showFolderCreateConfirm(
        ctx: Context,
        parentFile: File,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null,
        textChangedListener: ((CharSequence?) -> Unit)? = null
    ) {
        val dialog = showConfirm(
            ctx,
            R.string.NewFolder,
            R.string.HintCreateNewFolder,
            R.layout.layout_v2_edit_text,
            confirmListener = confirmListener,
            cancelListener = cancelListener,
            dismissListener = dismissListener
        )

        val layout = dialog.window?.findViewById<TextInputLayout>(R.id.editLayout)
        val editText = dialog.window?.findViewById<TextInputEditText>(R.id.editText)

        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var isEnableByFolder = false
                // A null CharSequence leaves the button disabled without setting any error text.
                if (s != null) {
                    val folderName = s.toString()
                    if (folderName.isNotEmpty()) {
                        // Any existing entry blocks the name, whether it is a folder or a file,
                        // because exists() does not tell them apart.
                        val newFolder = File(parentFile, folderName)
                        if (newFolder.exists()) {
                            layout?.error = ctx.getString(R.string.ErrorAlreadyFolderName)
                            isEnableByFolder = false
                        } else {
                            layout?.error = null
                            isEnableByFolder = true
                        }
                    } else {
                        layout?.error = ctx.getString(R.string.ErrorEmptyFolderName)
                        isEnableByFolder = false
                    }
                }

                // The raw text goes to the caller on every change, valid or not.
                textChangedListener?.invoke(s)
                (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    isEnableByFolder
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        dialog.window?.findViewById<TextInputEditText>(R.id.editText)?.let {
            showSoftKeyboard(it)
        }
    }

    /**
     * One path shows its name and dst in a message worded for a directory or a file, more than one
     * shows the count with dst, and an empty source collection shows nothing.
     */
    fun showFileCopyConfirm(
        ctx: Context,
        src: Collection<String>,
        dst: String,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        if (src.size == 1) {
            val srcFile = File(src.first())

            showConfirm(
                ctx,
                R.string.FileCopy,
                if (srcFile.isDirectory)
                    ctx.getString(R.string.FileCopyOneDirectoryAlert, srcFile.name, dst)
                else
                    ctx.getString(R.string.FileCopyOneAlert, srcFile.name, dst),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        } else if (src.size > 1) {
            showConfirm(
                ctx,
                R.string.FileCopy,
                ctx.getString(R.string.FileCopyAlert, src.size, dst),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        }
    }

    /**
     * The move dialog is chosen the same way as the copy dialog, with move titles and messages. An
     * empty source shows no dialog and calls no listener.
     */
    fun showFileMoveConfirm(
        ctx: Context,
        src: Collection<String>,
        dst: String,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        if (src.size == 1) {
            val srcFile = File(src.first())

            showConfirm(
                ctx,
                R.string.FileMove,
                if (srcFile.isDirectory)
                    ctx.getString(R.string.FileMoveOneDirectoryAlert, srcFile.name, dst)
                else
                    ctx.getString(R.string.FileMoveOneAlert, srcFile.name, dst),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        } else if (src.size > 1) {
            showConfirm(
                ctx,
                R.string.FileMove,
                ctx.getString(R.string.FileMoveAlert, src.size, dst),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        }
    }

    /**
     * The message is chosen by size in the same way, but it names no destination. An empty
     * collection shows nothing.
     */
    fun showFileHideIntoSecureFolderConfirm(
        ctx: Context,
        src: Collection<String>,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        if (src.size == 1) {
            val srcFile = File(src.first())

            showConfirm(
                ctx,
                R.string.GoSecureFolderTitle,
                if (srcFile.isDirectory)
                    ctx.getString(R.string.GoSecureFolderWithOneDirectoryMessage, srcFile.name)
                else
                    ctx.getString(R.string.GoSecureFolderWithOneFileMessage, srcFile.name),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        } else if (src.size > 1) {
            showConfirm(
                ctx,
                R.string.GoSecureFolderTitle,
                ctx.getString(R.string.GoSecureFolderWithFileMessage, src.size),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        }
    }

    /**
     * This is the export counterpart of the hide confirm, with the same size rules and no
     * destination in the message.
     */
    fun showFileExportFromSecureFolderConfirm(
        ctx: Context,
        src: Collection<String>,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    ) {
        if (src.size == 1) {
            val srcFile = File(src.first())

            showConfirm(
                ctx,
                R.string.OutSecureFolderTitle,
                if (srcFile.isDirectory)
                    ctx.getString(R.string.OutSecureFolderWithOneDirectoryMessage, srcFile.name)
                else
                    ctx.getString(R.string.OutSecureFolderWithOneFileMessage, srcFile.name),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        } else if (src.size > 1) {
            showConfirm(
                ctx,
                R.string.OutSecureFolderTitle,
                ctx.getString(R.string.OutSecureFolderWithFileMessage, src.size),
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        }
    }

    /**
     * The dialog is shown before the code is made, and the code is then written into the field of
     * its custom layout. Confirming only calls the given callback.
     */
    fun showSupportCodeAlert(
        ctx: Context,
        confirmListener: (() -> Unit)? = null
    ) {
        val title = ctx.getString(R.string.GetRandomCodeForSupport)
        val message = ctx.getString(R.string.GetRandomCodeForSupportDesc)
        val dialog = MaterialAlertDialogBuilder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.CommonConfirm) { _, _ ->
                confirmListener?.invoke()
            }
            .setView(R.layout.layout_support_code)
            .create()

        // Back presses and touches outside cannot close this dialog, so only the confirm button
        // dismisses it.
        dialog.setCancelable(false)
        dialog.show()

        // nextInt(999998) returns 0 to 999997, so the code is between 1 and 999998. The "%06d"
        // format pads it to six digits, so 42 becomes "000042".
        val code = Random().nextInt(999998) + 1
        var codeStr = String.format("%06d", code)
        // The topic joins a fixed prefix with the padded code, so code 42 gives "support_000042".
        val topic = "support_%s".format(codeStr)

        val application = ctx.applicationContext as SecureFileApplication
        // Only the one previously stored topic is unsubscribed, and only when it differs from the
        // new one. The stored value is then replaced, so each call leaves a single remembered
        // subscription.
        application.secureFilePreference.supportCode?.let {
            if (it != topic) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
            }
        }
        // Both Firebase calls only start the work and return at once. Their results are not
        // awaited or checked, so the preference is updated even if subscribing later fails.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
        application.secureFilePreference.supportCode = topic

        // The field can be found here only because show() has already inflated the custom layout.
        // It shows the same padded code used in the topic.
        dialog.window?.findViewById<EditText>(R.id.editCode)?.let {
            codeStr = String.format("%06d", code)
            it.setText(codeStr)
        }
    }
}
