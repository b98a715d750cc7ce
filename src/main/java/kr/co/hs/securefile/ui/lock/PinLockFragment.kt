/*
 * Shows a PIN-entry lock screen that unlocks when the typed PIN equals the stored PIN value or, if
 * fingerprint locking is enabled, when a fingerprint is accepted. Unlocking and cancelling are
 * reported to the hosting activity through PinLockFragmentListener. onViewCreated sets the prompt,
 * clears the field, attaches this fragment as its TextWatcher and wires the Cancel and Confirm
 * buttons, then sets up fingerprint listening the same way the pattern screen does. The
 * TextWatcher keeps the input at most 16 characters and enables Confirm only while the field is
 * non-empty. Fingerprint failures tint the icon red and show the message, and handler restores the
 * normal tint 500 ms after the latest failure.
 */
package kr.co.hs.securefile.ui.lock

import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import kr.co.hs.hardware.HsFingerPrintManagerHelper
import kr.co.hs.securefile.Frag
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutPinlockBinding

/**
 * The fragment is its own TextWatcher and handles all four fingerprint callbacks, so one instance
 * is registered with the EditText and with the helper.
 */
class PinLockFragment: Frag(), TextWatcher, HsFingerPrintManagerHelper.OnAuthenticationSucceededListener, HsFingerPrintManagerHelper.OnAuthenticationErrorListener, HsFingerPrintManagerHelper.OnAuthenticationFailedListener, HsFingerPrintManagerHelper.OnAuthenticationHelpListener {
    companion object {
        fun newInstance() : PinLockFragment {
            return PinLockFragment()
        }

        /**
         * The what code of the delayed message that resets the fingerprint icon tint.
         */
        private const val HD_CLEAR_ERROR_FINGERPRINT = 10108
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Unlike the pattern screen, nothing is assigned to the binding; views are looked up later
        // with findViewById.
        val binding = LayoutPinlockBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.textPINLockMessage)?.run {
            this.text = getString(R.string.DescInputPIN)
        }

        // The field is cleared before the watcher is added, so this clear does not run
        // onTextChanged; until the first edit, Confirm keeps whatever enabled state the layout
        // gives it.
        view.findViewById<EditText>(R.id.editPINLock)?.run {
            this.text.clear()
            this.addTextChangedListener(this@PinLockFragment)
        }

        // The left button only reports onCancel; what cancelling does is up to the activity.
        view.findViewById<Button>(R.id.btnPINLockLeft)?.run {
            this.text = getString(R.string.CommonCancel)
            this.setOnClickListener {
                (activity as? PinLockFragmentListener)?.onCancel()
            }
        }

        view.findViewById<Button>(R.id.btnPINLockRight)?.run {
            this.text = getString(R.string.CommonConfirm)
            this.setOnClickListener {
                // The stored PIN is read on every press, so a change to the stored value takes
                // effect on the next confirm.
                val lockPINValue = (this@PinLockFragment.context?.applicationContext as SecureFileApplication).secureFilePreference.lockPINValue
                val editPINValue = this@PinLockFragment.view?.findViewById<EditText>(R.id.editPINLock)!!.text.toString()

                // The match is an exact string comparison; a null stored value never matches, so
                // then only the fingerprint path can unlock.
                if(lockPINValue != null && editPINValue == lockPINValue) {
                    (activity as? PinLockFragmentListener)?.onUnlockPin()
                }
                else {
                    // Selecting the whole entry lets the next keystroke replace the wrong PIN
                    // instead of appending to it.
                    this@PinLockFragment.view?.findViewById<EditText>(R.id.editPINLock)?.run {
                        this.setSelection(0, this.text.length)
                    }

                    this@PinLockFragment.view?.findViewById<TextView>(R.id.textPINLockMessage)?.run {
                        this.text = getString(R.string.DescNotMatchPIN)
                    }
                }
            }
        }

        // Fingerprint setup runs only when isLockFingerPrint is true; the helper is created only
        // on API 23 (M) and above and kept in the field for onDestroyView.
        if(isLockFingerPrint()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerPrintManagerHelper = HsFingerPrintManagerHelper(context)
                fingerPrintManagerHelper?.run {
                    this.setOnAuthenticationSucceededListener(this@PinLockFragment)
                    this.setOnAuthenticationErrorListener(this@PinLockFragment)
                    this.setOnAuthenticationFailedListener(this@PinLockFragment)
                    this.setOnAuthenticationHelpListener(this@PinLockFragment)

                    this.startListening()
                }
            }

            // The icon is tinted red on failure only while VISIBLE, so the GONE branch below also
            // suppresses error tinting.
            view.findViewById<ImageView>(R.id.imagePINLockFingerPrint)?.run {
                this.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_finger))
                this.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                this.visibility = View.VISIBLE
            }
        }
        else {
            view.findViewById<ImageView>(R.id.imagePINLockFingerPrint)?.run {
                this.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // fingerPrintManagerHelper stays null when fingerprint lock is off, so nothing is stopped
        // then.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintManagerHelper?.run {
                this.stopListening()
            }
        }
    }

    private var fingerPrintManagerHelper: HsFingerPrintManagerHelper? = null

    /**
     * True only on API 23+ when the application reports both isAbleFingerPrint and
     * isLockFingerPrint as true.
     */
    private fun isLockFingerPrint(): Boolean {
        return (context?.applicationContext as SecureFileApplication).run {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.isAbleFingerPrint() && this.isLockFingerPrint()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Typing a 17th digit gives length 17, which shows the over-16 warning; afterTextChanged then
     * trims to 16, and the repeated call with length 16 only enables Confirm, so the warning stays
     * visible.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val size = s?.run {
            this.length
        } ?: 0

        // An empty field restores the prompt and disables Confirm, so an empty PIN cannot be
        // submitted.
        if(size == 0) {
            view?.findViewById<TextView>(R.id.textPINLockMessage)?.run {
                this.text = getString(R.string.DescInputPIN)
            }

            view?.findViewById<Button>(R.id.btnPINLockRight)?.run {
                this.isEnabled = false
            }
        }
        else {
            if(size > 16) {
                view?.findViewById<TextView>(R.id.textPINLockMessage)?.run {
                    this.text = getString(R.string.DescUpper16Number)
                }
            }

            view?.findViewById<Button>(R.id.btnPINLockRight)?.run {
                this.isEnabled = true
            }
        }
    }

    /**
     * Pasting 20 characters keeps only the first 16; the delete edits the Editable in place, which
     * sends the watcher callbacks again with the trimmed text.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.run {
            if(s.length > 16) {
                s.delete(16, s.length)
            }
        }
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
        (activity as? PinLockFragmentListener)?.onUnlockPin()
    }

    /**
     * errString may be null, and toString on a null CharSequence yields the text "null".
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        failedAuthFingerPrint(errString.toString())
    }

    override fun onAuthenticationFailed() {
        failedAuthFingerPrint(getString(R.string.DescErrorFingerPrint))
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
        failedAuthFingerPrint(helpString.toString())
    }

    /**
     * Cancelling the pending reset first keeps the icon red for 500 ms after the latest failure:
     * failures at 0 ms and 300 ms leave it red until 800 ms.
     */
    private fun failedAuthFingerPrint(message: String) {
        handler.removeMessages(HD_CLEAR_ERROR_FINGERPRINT)

        view?.findViewById<ImageView>(R.id.imagePINLockFingerPrint)?.run {
            if(this.visibility == View.VISIBLE) {
                this@PinLockFragment.context?.let {
                    this.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_finger))
                    this.setColorFilter(ContextCompat.getColor(it, R.color.colorRed500))
                }
            }
        }

        view?.findViewById<TextView>(R.id.textPINLockMessage)?.run {
            this.text = message
        }

        // Only the tint is restored later; the message text stays until the next edit or failure
        // replaces it.
        handler.sendMessageDelayed(handler.obtainMessage(HD_CLEAR_ERROR_FINGERPRINT), 500)
    }

    // Restores the fingerprint icon to its normal colour after an error was shown
    private val handler = Handler {
        // Returning true marks the reset as handled; any other what code returns false and is left
        // to the Handler's own handleMessage.
        when (it.what) {
            HD_CLEAR_ERROR_FINGERPRINT -> {
                view?.findViewById<ImageView>(R.id.imagePINLockFingerPrint)?.run {
                    this@PinLockFragment.context?.let {
                        this.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_finger))
                        this.setColorFilter(ContextCompat.getColor(it, R.color.colorPrimary))
                    }
                }

                return@Handler true
            }

            else -> return@Handler false
        }
    }

    /**
     * Implemented by the hosting activity and looked up with as?, so an activity without it gets
     * neither unlock nor cancel calls.
     */
    interface PinLockFragmentListener {
        fun onUnlockPin()
        fun onCancel()
    }
}
