/*
 * Base fragment for pages that shows toasts, progress dialogs and alert dialogs through a Handler.
 * Each request arrives as a message whose what code picks the action and whose Bundle carries the
 * text. All dialog actions share the single dialog field: showing a new dialog first dismisses and
 * clears the old one, so at most one tracked dialog is open at a time. Alert dialogs report either
 * a button press or a dismissal to an optional listener read from the Bundle.
 */
package kr.co.hs.securefile

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import kr.co.hs.content.HsDialogInterface

abstract class SecureFilePageFragment() : Fragment() {

    private var contentView: View? = null

    private var container : ViewGroup? = null

    private var mLayoutInflater : LayoutInflater? = null


    var pagerAdapterPosition : Int = 0;





    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so the callbacks
     * below run on that thread.
     */
    private val handler : Handler = Handler(Handler.Callback {
        when (it.what) {
            HD_SHOW_TOAST -> {
                val b: Bundle = it.data
                val message: String? = b.getString(TOAST_MESSAGE)
                val duration: Int = b.getInt(TOAST_DURATION, Toast.LENGTH_SHORT)
                // Any duration other than LENGTH_LONG, including a missing or unknown value, ends
                // up as LENGTH_SHORT.
                if (duration != Toast.LENGTH_LONG) {
                    if (duration != Toast.LENGTH_SHORT) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
                true
            }
            HD_SHOW_PROGRESS_DIALOG -> {
                // The progress dialog replaces whatever dialog is tracked; dismissing first keeps
                // the old dialog from staying on screen with no reference left to close it.
                dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                    dialog = null
                }
                val b: Bundle = it.data
                val title: String? = b.getString(DIALOG_TITLE)
                val message: String? = b.getString(DIALOG_MESSAGE)
                dialog = ProgressDialog.show(context, title, message)
                true
            }
            HD_SHOW_ALERT_DIALOG -> {
                dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                    dialog = null
                }
                val b: Bundle = it.data
                val title: String? = b.getString(DIALOG_TITLE)
                val message: String? = b.getString(DIALOG_MESSAGE)
                val positiveCaption: String =
                    b.getString(DIALOG_POSITIVE_CAPTION) ?: getString(R.string.CommonOK)
                val negativeCaption: String? = b.getString(DIALOG_NEGATIVE_CAPTION)
                val neutralCaption: String? = b.getString(DIALOG_NEUTRAL_CAPTION)
                // The listener travels in the Bundle as a Serializable. A value of another type
                // becomes null, and then the positive button gets no listener.
                val onclickListener: HsDialogInterface.OnClickListener? =
                    b.getSerializable(DIALOG_LISTENER) as? HsDialogInterface.OnClickListener
                // Wraps the caller's listener so that a button click clears both the field and the
                // dismiss listener. This stops the dismiss listener below from reporting the same
                // close a second time.
                val dialogListener = object : HsDialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        onclickListener?.onClick(dialog, which)
                        this@SecureFilePageFragment.dialog?.setOnDismissListener(null)
                        this@SecureFilePageFragment.dialog = null
                    }
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                title?.let { builder.setTitle(title) }
                message?.let { builder.setMessage(message) }
                builder.setPositiveButton(
                    positiveCaption,
                    if (onclickListener != null) dialogListener else null
                )
                negativeCaption?.let { builder.setNegativeButton(negativeCaption, dialogListener) }
                neutralCaption?.let { builder.setNeutralButton(neutralCaption, dialogListener) }
                dialog = builder.create()
                // Runs on any close that did not go through dialogListener, such as a back press
                // or a touch outside, and reports it as BUTTON_NEGATIVE. The dialog?.let check
                // skips this when a click has already cleared the field.
                dialog?.setOnDismissListener(DialogInterface.OnDismissListener { di ->
                    dialog?.let {
                        onclickListener?.onClick(di, DialogInterface.BUTTON_NEGATIVE)
                        this@SecureFilePageFragment.dialog?.setOnDismissListener(null)
                        dialog = null
                    }
                })
                dialog?.show()
                true
            }
            HD_DISMISS_DIALOG -> {
                dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                    dialog = null
                }
                true
            }
            else -> false
        }
    })
    internal var dialog: Dialog? = null


    companion object {
        /**
         * The what codes sit at the top of the Int range, and the keys below name the Bundle
         * entries the handler reads.
         */
        private const val HD_DISMISS_DIALOG = Int.MAX_VALUE
        private const val HD_SHOW_ALERT_DIALOG = Int.MAX_VALUE - 1
        private const val HD_SHOW_PROGRESS_DIALOG = Int.MAX_VALUE - 2
        private const val HD_SHOW_TOAST = Int.MAX_VALUE - 3
        private const val TOAST_MESSAGE = "ToastMessage"
        private const val TOAST_DURATION = "ToastDuration"
        private const val DIALOG_TITLE = "DialogTitle"
        private const val DIALOG_MESSAGE = "DialogMessage"
        private const val DIALOG_POSITIVE_CAPTION = "DialogPositiveCaption"
        private const val DIALOG_NEGATIVE_CAPTION = "DialogNegativeCaption"
        private const val DIALOG_NEUTRAL_CAPTION = "DialogNeutralCaption"
        private const val DIALOG_LISTENER = "DialogListener"
    }
}
