/*
 * Handles the password form of the lock screen. It checks typed text against the stored lock
 * password and, when fingerprint lock is enabled on API 23+, also listens for a fingerprint. Both
 * success paths call onUnlockPassword on the host activity through a safe cast, so a host that is
 * not a PasswordLockFragmentListener gets no callback. Fingerprint error, failure and help all
 * show a message and turn the icon red. A delayed handler message turns the icon back to the
 * primary colour after 500 ms. The fingerprint helper is started in onViewCreated and stopped in
 * onDestroyView.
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
import kr.co.hs.securefile.databinding.LayoutPasswordlockBinding

class PasswordLockFragment : Frag(), TextWatcher, HsFingerPrintManagerHelper.OnAuthenticationSucceededListener, HsFingerPrintManagerHelper.OnAuthenticationErrorListener, HsFingerPrintManagerHelper.OnAuthenticationFailedListener, HsFingerPrintManagerHelper.OnAuthenticationHelpListener {

    companion object {
        fun newInstance(): PasswordLockFragment {
            return PasswordLockFragment()
        }
        /**
         * This is the only message code the handler acts on, and it restores the fingerprint icon
         * after an error.
         */
        private const val HD_CLEAR_ERROR_FINGERPRINT = 10108
    }

    /**
     * This is set only when fingerprint lock is active on API M+. Otherwise it stays null and
     * stopListening is skipped.
     */
    private var fingerPrintManagerHelper: HsFingerPrintManagerHelper? = null

    /**
     * The handler is bound to the looper of the thread that constructs the fragment. The callback
     * returns true only for the clear message and false for anything else.
     */
    private val handler = Handler(Handler.Callback {
        when(it.what) {
            HD_CLEAR_ERROR_FINGERPRINT -> {
                // The context and view checks mean a reset that arrives after the fragment is
                // detached, or after its view is gone, does nothing.
                context?.run {
                    view?.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)?.let { imageView ->
                        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_finger))
                        imageView.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                    }
                }

                return@Callback true
            }
        }

        return@Callback false
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = LayoutPasswordlockBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<TextView>(R.id.textPasswordLockMessage)?.text = getString(R.string.DescPasswordInputCurrent)

        this.view?.findViewById<EditText>(R.id.editPasswordLock)?.apply {
            // This clears any restored text and registers the fragment as watcher, so
            // afterTextChanged caps every edit.
            text.clear()
            addTextChangedListener(this@PasswordLockFragment)
        }

        this.view?.findViewById<Button>(R.id.btnPasswordLockLeft)?.apply {
            text = getString(R.string.CommonCancel)
            setOnClickListener {
                (this@PasswordLockFragment.activity as? PasswordLockFragmentListener)?.onCancel()
            }
        }

        this.view?.findViewById<Button>(R.id.btnPasswordLockRight)?.apply {
            text = getString(R.string.CommonConfirm)
            setOnClickListener {
                // The stored password is read on each click, so a changed preference applies
                // without recreating the fragment.
                val currentPassword = (this@PasswordLockFragment.context?.applicationContext as SecureFileApplication).secureFilePreference.lockPasswordValue
                val inputPassword = this@PasswordLockFragment.view?.findViewById<EditText>(R.id.editPasswordLock)!!.text.toString()

                // A null stored password never matches, even for empty input. For example, if the
                // stored value is "abcd", input "abcd" unlocks but "abc" does not.
                if(currentPassword != null && inputPassword == currentPassword) {
                    (this@PasswordLockFragment.activity as? PasswordLockFragmentListener)?.onUnlockPassword()
                } else {
                    // Selecting the whole entry lets the next typing replace the wrong password;
                    // the message then switches to the no-match text.
                    this@PasswordLockFragment.view?.findViewById<EditText>(R.id.editPasswordLock)?.setSelection(0, this@PasswordLockFragment.view?.findViewById<EditText>(R.id.editPasswordLock)!!.length())
                    this@PasswordLockFragment.view?.findViewById<TextView>(R.id.textPasswordLockMessage)?.text = getString(R.string.DescPasswordNoMatch)
                }
            }
        }



        // The icon is shown whenever fingerprint lock is on, but the helper is only created and
        // started on API M+.
        if(this.isLockFingerPrint()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.fingerPrintManagerHelper = HsFingerPrintManagerHelper(this.context).apply {
                    setOnAuthenticationSucceededListener(this@PasswordLockFragment)
                    setOnAuthenticationErrorListener(this@PasswordLockFragment)
                    setOnAuthenticationFailedListener(this@PasswordLockFragment)
                    setOnAuthenticationHelpListener(this@PasswordLockFragment)
                    startListening()
                }
            }


            // The icon starts in the neutral primary colour; failedAuthFingerPrint turns it red.
            view.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)?.apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_finger))
                setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                visibility = View.VISIBLE
            }
        } else {
            view.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)?.apply {
                visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Listening is stopped here so authentication callbacks do not keep arriving for a
        // destroyed view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.fingerPrintManagerHelper?.stopListening()
        }
    }

    // Limit the password input to 16 characters
    override fun afterTextChanged(s: Editable?) {
        // For example, pasting 20 characters deletes range 16..20 and leaves the first 16. The
        // deletion fires this watcher again, but at length 16 nothing more changes.
        s?.let {
            if(it.length > 16) {
                it.delete(16, it.length)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    private fun isLockFingerPrint(): Boolean {
        val application = this@PasswordLockFragment.context?.applicationContext as SecureFileApplication

        // This is true only when all three hold: API M+, the application reports fingerprint
        // hardware ability, and the user enabled fingerprint lock.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && application.isAbleFingerPrint() && application.isLockFingerPrint()
    }

    /**
     * A recognised fingerprint takes the same unlock path as a correct password.
     */
    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        (this@PasswordLockFragment.activity as? PasswordLockFragmentListener)?.onUnlockPassword()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        this.failedAuthFingerPrint(errString.toString())
    }

    override fun onAuthenticationFailed() {
        val errorMessage = getString(R.string.DescErrorFingerPrint)
        this.failedAuthFingerPrint(errorMessage)
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
        this.failedAuthFingerPrint(helpString.toString())
    }

    /**
     * Pending resets are removed first, so each failure restarts the 500 ms window. For example,
     * failures at 0 ms and 300 ms keep the icon red until about 800 ms.
     */
    private fun failedAuthFingerPrint(errorMessage: String) {
        this.handler.removeMessages(HD_CLEAR_ERROR_FINGERPRINT)

        this.view?.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)?.run {
            // The icon is only recoloured when visible, which is the case only with fingerprint
            // lock on.
            if(this.visibility == View.VISIBLE) {
                this@PasswordLockFragment.context?.run {
                    setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_finger))
                    setColorFilter(ContextCompat.getColor(this, R.color.colorRed500))
                }
            }
        }

        this.view?.findViewById<TextView>(R.id.textPasswordLockMessage)?.text = errorMessage
        // Only the icon is reset after the delay; the error text stays until something else
        // replaces it.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(HD_CLEAR_ERROR_FINGERPRINT), 500)
    }

    /**
     * The host activity implements this, as LockActivity does; cancel and unlock are reached only
     * through it.
     */
    interface PasswordLockFragmentListener {
        fun onCancel()
        fun onUnlockPassword()
    }
}
