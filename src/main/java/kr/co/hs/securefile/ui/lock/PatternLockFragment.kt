/*
 * Shows a pattern-entry lock screen that unlocks either when the drawn pattern equals the stored
 * pattern value or, if fingerprint locking is enabled, when a fingerprint is accepted. Both paths
 * end the same way, by calling onUnlockPattern on the hosting activity when it implements
 * PatternLockFragmentListener. onViewCreated registers this fragment on the pattern view and, on
 * API 23+ with fingerprint lock on, creates the helper, registers all four callbacks and starts
 * listening; onDestroyView stops that helper. Every fingerprint error, failure or help message
 * goes through failedAuthFingerPrint, which tints the icon red, shows the text and schedules
 * handler to restore the normal tint 500 ms later.
 */
package kr.co.hs.securefile.ui.lock

import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import kr.co.hs.hardware.HsFingerPrintManagerHelper
import kr.co.hs.securefile.Frag
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutPatternlockBinding
import kr.co.hs.view.hspatternlockview.HsPatternLockView

/**
 * The fragment implements the pattern listener and all four fingerprint callback interfaces
 * itself, so the same instance is registered with both the pattern view and the helper.
 */
class PatternLockFragment: Frag(), HsPatternLockView.OnPatternListener, HsFingerPrintManagerHelper.OnAuthenticationSucceededListener, HsFingerPrintManagerHelper.OnAuthenticationErrorListener, HsFingerPrintManagerHelper.OnAuthenticationFailedListener, HsFingerPrintManagerHelper.OnAuthenticationHelpListener {
    companion object {
        fun newInstance() : PatternLockFragment {
            return PatternLockFragment()
        }

        /**
         * The what code of the delayed reset message; failedAuthFingerPrint removes and posts it,
         * and handler matches on it.
         */
        private const val HD_CLEAR_ERROR_FINGERPRINT = 10108
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = LayoutPatternlockBinding.inflate(inflater, container, false)

        // Hands this fragment to the layout's data-binding variable; the binding is not kept, so
        // later lookups go through findViewById.
        binding.fragment = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<HsPatternLockView>(R.id.patternLockViewCheck).setOnPatternListener(this@PatternLockFragment)
        view.findViewById<TextView>(R.id.textPatternLockMessage)?.run {
            this.text = getString(R.string.DescInputCurrentPattern)
        }

        // Fingerprint setup runs only when isLockFingerPrint is true; the helper itself is created
        // only on API 23 (M) and above.
        if(isLockFingerPrint()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Kept in a field so onDestroyView stops listening on this same instance.
                fingerPrintManagerHelper = HsFingerPrintManagerHelper(context)
                fingerPrintManagerHelper?.run {
                    this.setOnAuthenticationSucceededListener(this@PatternLockFragment)
                    this.setOnAuthenticationErrorListener(this@PatternLockFragment)
                    this.setOnAuthenticationFailedListener(this@PatternLockFragment)
                    this.setOnAuthenticationHelpListener(this@PatternLockFragment)

                    this.startListening()
                }
            }

            // The icon starts with the primary tint; failedAuthFingerPrint only recolours it while
            // it is VISIBLE, so hiding it in the else branch also suppresses the red error tint.
            view.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)?.run {
                this.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_finger))
                this.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                this.visibility = View.VISIBLE
            }
        }
        else {
            view.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)?.run {
                this.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // fingerPrintManagerHelper stays null when fingerprint lock is off, so nothing is stopped
        // in that case.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintManagerHelper?.run {
                this.stopListening()
            }
        }
    }

    /**
     * Intentionally empty; the interface requires these callbacks, but only a finished pattern is
     * acted on.
     */
    override fun onPatternStart() {
    }

    override fun onPatternCleared() {
    }

    override fun onPatternCellAdded(pattern: MutableList<HsPatternLockView.Cell>?, simplePattern: String?) {
    }

    /**
     * simplePattern is compared as a string with the stored lockPatternValue; a null stored value
     * never matches, so then only the fingerprint path can unlock.
     */
    override fun onPatternDetected(pattern: MutableList<HsPatternLockView.Cell>?, simplePattern: String?) {
        val lockPatternValue = (context?.applicationContext as SecureFileApplication).secureFilePreference.lockPatternValue
        if(lockPatternValue != null && lockPatternValue == simplePattern) {
            (activity as? PatternLockFragmentListener)?.onUnlockPattern()
        }
        else {
            // On a mismatch the prompt is replaced by the error text and the view is switched to
            // the Wrong display mode.
            view?.findViewById<TextView>(R.id.textPatternLockMessage)!!.run {
                this.text = getString(R.string.DescErrorCurrentPattern)
            }

            view?.findViewById<HsPatternLockView>(R.id.patternLockViewCheck)!!.run {
                setDisplayMode(HsPatternLockView.DisplayMode.Wrong)
            }
        }
    }

    private var fingerPrintManagerHelper: HsFingerPrintManagerHelper? = null

    /**
     * True only when running on API 23+ and the application reports both isAbleFingerPrint and
     * isLockFingerPrint as true.
     */
    private fun isLockFingerPrint(): Boolean {
        return (context?.applicationContext as SecureFileApplication).run {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.isAbleFingerPrint() && this.isLockFingerPrint()
        }
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
        (activity as? PatternLockFragmentListener)?.onUnlockPattern()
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

        view?.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)?.run {
            if(this.visibility == View.VISIBLE) {
                this@PatternLockFragment.context?.let {
                    this.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_finger))
                    this.setColorFilter(ContextCompat.getColor(it, R.color.colorRed500))
                }
            }
        }

        view?.findViewById<TextView>(R.id.textPatternLockMessage)?.run {
            this.text = message
        }

        // Only the icon tint is restored later; the message text stays until something else
        // replaces it.
        handler.sendMessageDelayed(handler.obtainMessage(HD_CLEAR_ERROR_FINGERPRINT), 500)
    }

    // Restores the fingerprint icon to its normal colour after an error was shown
    private val handler = Handler {
        // Returning true marks the reset message as handled; any other what code returns false and
        // is left to the Handler's own handleMessage.
        when (it.what) {
            HD_CLEAR_ERROR_FINGERPRINT -> {
                view?.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)?.run {
                    this@PatternLockFragment.context?.let {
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
     * Implemented by the hosting activity; the fragment looks it up with as?, so an activity
     * without it receives no unlock call.
     */
    interface PatternLockFragmentListener {
        fun onUnlockPattern()
    }
}
