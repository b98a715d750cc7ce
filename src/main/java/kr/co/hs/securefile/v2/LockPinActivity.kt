/*
 * Checks a typed PIN against the one stored in the application's preferences and unlocks on a
 * match, or on a successful biometric prompt handled by LockActivity. After the third wrong PIN, a
 * button appears that can mail the stored PIN through a cloud function, but only for a signed-in
 * user. That send first fetches a fresh ID token, then either asks the user to verify their email
 * or sends the PIN. Progress dialogs and errors for these steps are handled by coroutine exception
 * handlers.
 */
package kr.co.hs.securefile.v2

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.ActivityV2LockPinBinding

class LockPinActivity: LockActivity(), TextWatcher {
    /**
     * Set in onCreate. Every listener below reads it, so nothing may touch it before
     * setContentView runs.
     */
    lateinit var binding: ActivityV2LockPinBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_lock_pin)
        binding.lifecycleOwner = this

        binding.editText.requestFocus()
        binding.editText.addTextChangedListener(this)
        // This counter is a local captured by the editor listener, so it resets whenever the
        // activity is recreated.
        var failedCount = 0
        binding.editText.setOnEditorActionListener { t, _, _ ->
            val storedPin =
                    (applicationContext as SecureFileApplication).secureFilePreference
                            .lockPINValue
            // The PIN is checked only when the keyboard's editor action fires, not on each
            // keystroke.
            if (storedPin == t.text.toString()) {
                unlock()
            } else {
                failedCount++
                // after three wrong attempts offer to mail the PIN
                if (failedCount == 3) {
                    initSendPinMailButton()
                }
                // Selecting the whole entry lets the next keystrokes replace the wrong PIN.
                binding.editText.setSelection(0, binding.editText.length())
                binding.editLayout.setError(
                        getString(R.string.DescNotMatchPIN)
                )
            }
            true
        }

        // The button stays hidden until the third failure makes initSendPinMailButton decide
        // whether to show it.
        binding.btnSendSecretPin.visibility = View.GONE

        binding.btnRequestSupport.setOnClickListener {
            val alert = PopUpManager()
            alert.showSupportCodeAlert(this)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s?.length ?: 0
        // This runs before afterTextChanged. Typing a 17th character first shows the over-16 error
        // here, and then afterTextChanged trims the text back to 16.
        when {
            length == 0 -> binding.editLayout.placeholderText = getString(R.string.DescInputPIN)
            length > 16 -> binding.editLayout.error = getString(R.string.DescUpper16Number)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (s.length > 16) {
            // Deleting from index 16 keeps the first 16 characters. The edit calls the watcher
            // again with length 16, so it does not loop.
            s.delete(16, s.length)
        }
    }

    /**
     * A biometric success unlocks just as a correct PIN does.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        unlock()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // cancellations are not shown as errors
        when (errorCode) {
            BiometricPrompt.ERROR_CANCELED,
            BiometricPrompt.ERROR_USER_CANCELED,
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
            }
            else -> binding.editLayout.error = errString
        }
    }

    private fun initSendPinMailButton() {
        val firebaseAuth = FirebaseAuth.getInstance()
        val user = firebaseAuth.currentUser
        // With no signed-in user there is no token to send with, so the button is hidden again.
        if (user == null) {
            binding.btnSendSecretPin.visibility = View.GONE
            return
        }

        binding.btnSendSecretPin.visibility = View.VISIBLE

        binding.btnSendSecretPin.setOnClickListener {
            val pin =
                (applicationContext as SecureFileApplication).secureFilePreference.lockPINValue
            val secret = pin ?: ""
            var progress: ProgressDialog? = null
            // Any exception in the coroutine ends here, including the two thrown on purpose for a
            // null token or a failed response. The handler dismisses the dialog and shows the
            // message.
            val exception = CoroutineExceptionHandler { _, throwable ->
                progress?.dismiss()
                PopUpManager().showAlert(this, throwable.message.toString())
            }
            lifecycleScope.launch(exception) {
                progress = ProgressDialog.show(this@LockPinActivity,
                        null, getString(R.string.PleaseWaitingMessage))
                // getIdToken(true) forces a token refresh, and Tasks.await blocks, so the call
                // runs on the IO dispatcher instead of the main thread.
                val token = withContext(Dispatchers.IO) {
                    Tasks.await(user.getIdToken(true))
                }.token ?: throw Exception(getString(R.string.FailedSendSecret))
                // If the email is unverified, the PIN is not sent. Confirming the dialog instead
                // asks the cloud function to send a verification mail using the same token, then
                // hides the button.
                if (!user.isEmailVerified) {
                    progress?.dismiss()
                    PopUpManager().showConfirm(this@LockPinActivity, R.string.SettingsAccountEmailVerificationTitle, R.string.FailedVerifiedEmail, null, {
                        var sendProgress: ProgressDialog? = null
                        val sendException = CoroutineExceptionHandler { _, sendThrowable ->
                            sendProgress?.dismiss()
                            PopUpManager().showAlert(this@LockPinActivity, R.string.SettingsAccountEmailVerificationTitle, sendThrowable.message.toString())
                        }
                        lifecycleScope.launch(sendException) {
                            sendProgress = ProgressDialog.show(this@LockPinActivity,
                                    null, getString(R.string.PleaseWaitingMessage))
                            withContext(Dispatchers.IO) {
                                CloudFunctionRequest.retrofit().emailVerification(token)
                            }
                            sendProgress?.dismiss()
                            binding.btnSendSecretPin.visibility = View.GONE
                        }
                    })
                    // Leaving the coroutine here means sendSecretKey is never reached for an
                    // unverified account.
                    return@launch
                }

                val response = withContext(Dispatchers.IO) {
                    CloudFunctionRequest.retrofit().sendSecretKey(token, 2, secret)
                }
                // A non-successful HTTP response becomes an exception, so the handler at the top
                // of the coroutine reports it.
                if (!response.isSuccessful) {
                    throw Exception(getString(R.string.FailedSendSecret))
                }
                progress?.dismiss()
                PopUpManager().showAlert(this@LockPinActivity, R.string.SuccessSendSecret)
                binding.btnSendSecretPin.visibility = View.GONE
            }
        }
    }
}
