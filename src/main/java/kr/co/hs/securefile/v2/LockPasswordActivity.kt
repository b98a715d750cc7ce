/*
 * A lock screen that opens when the typed text equals the stored lock password, or when the
 * biometric prompt inherited from LockActivity succeeds. Every wrong submit is counted, and the
 * third one offers a button to email the secret, but only if a Firebase user is signed in. That
 * button fetches a fresh ID token. If the account's email is unverified, it first offers to
 * request verification. Otherwise it asks the cloud function to send the stored password and then
 * hides itself.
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
import kr.co.hs.securefile.databinding.ActivityV2LockPasswordBinding

/**
 * The activity is also the TextWatcher of its own password field, which it uses to cap the input
 * length.
 */
class LockPasswordActivity : LockActivity(), TextWatcher {
    lateinit var binding: ActivityV2LockPasswordBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_v2_lock_password
        )
        this.binding.lifecycleOwner = this

        this.binding.editText.requestFocus()

        this.binding.editText.addTextChangedListener(this)

        // This local counter is captured by the editor listener, so it lasts across submits but
        // starts again at zero whenever onCreate runs.
        var loginFailCnt = 0
        this.binding.editText.setOnEditorActionListener { v, actionId, event ->
            val lockPassword = (this.applicationContext as SecureFileApplication).secureFilePreference.lockPasswordValue

            val enteredPassword = v.text.toString()

            // If no lock password is stored, no entry can match, so every submit counts as a
            // failure.
            if (lockPassword != null && lockPassword == enteredPassword) {
                unlock()
            } else {
                loginFailCnt++

                if(loginFailCnt == 3) {
                    initSendPasswordMailButton()
                }

                // All the text is selected so that the next typing replaces the wrong entry.
                this.binding.editText.setSelection(0, this.binding.editText.length())
                this.binding.editLayout.error = this.getString(R.string.DescPasswordNoMatch)
            }

            // The action is reported as handled for every action id, whether or not the password
            // matched.
            return@setOnEditorActionListener true
        }


        // 비밀번호 메일 전송 버튼은 3회 실패시에만 보여주기 위함.
        this.binding.btnSendSecretPin.visibility = View.GONE

        this.binding.btnRequestSupport.setOnClickListener {

            PopUpManager().showSupportCodeAlert(this)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // For example, pasting 20 characters leaves only the first 16. The delete fires this
        // callback again, but the length is then 16, so it stops there.
        if (s!!.length > 16) {
            s.delete(16, s.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)

        unlock()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)

        when (errorCode) {
            // Cancellations by the user or the system are ignored, and any other biometric error
            // is shown under the password field.
            BiometricPrompt.ERROR_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_USER_CANCELED -> {}
            else -> this.binding.editLayout.error = errString
        }
    }

    private fun initSendPasswordMailButton() {
        val firebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser

        if(currentUser == null) {
            this.binding.btnSendSecretPin.visibility = View.GONE
            return
        }

        this.binding.btnSendSecretPin.visibility = View.VISIBLE
        this.binding.btnSendSecretPin.setOnClickListener {
            // An empty string is sent when no lock password is stored.
            val secretKey = (this.applicationContext as SecureFileApplication).secureFilePreference.lockPasswordValue ?: ""

            var progressDialog: ProgressDialog? = null
            // Any exception in the coroutine below, including the ones it throws itself, closes
            // the progress dialog and shows the error message.
            val errorHandler = CoroutineExceptionHandler { _, error ->
                progressDialog?.dismiss()
                PopUpManager().showAlert(this, error.message.toString())
            }
            this.lifecycleScope.launch(errorHandler) {
                progressDialog = ProgressDialog.show(this@LockPasswordActivity, null, this@LockPasswordActivity.getString(R.string.PleaseWaitingMessage))

                val tokenResult = withContext(Dispatchers.IO) {
                    // Passing true forces a token refresh, and Tasks.await blocks, which is why it
                    // runs on the IO dispatcher.
                    Tasks.await(currentUser.getIdToken(true))
                }
                val token = "${tokenResult.token}"

                // The string above would read "null" for a missing token, but this check throws
                // before that text is ever used.
                if(tokenResult.token == null) {
                    throw Exception(this@LockPasswordActivity.getString(R.string.FailedSendSecret))
                }

                // With an unverified email, the secret is not sent. The user may confirm a
                // verification request instead, and after that request the button is hidden.
                if(!currentUser.isEmailVerified) {
                    progressDialog?.dismiss()
                    PopUpManager().showConfirm(this@LockPasswordActivity, R.string.SettingsAccountEmailVerificationTitle, R.string.FailedVerifiedEmail, confirmListener = {
                        var verificationProgress: ProgressDialog? = null
                        val verificationErrorHandler = CoroutineExceptionHandler { _, error ->
                            verificationProgress?.dismiss()
                            PopUpManager().showAlert(this@LockPasswordActivity, R.string.SettingsAccountEmailVerificationTitle, error.message.toString())
                        }
                        this@LockPasswordActivity.lifecycleScope.launch(verificationErrorHandler) {
                            verificationProgress = ProgressDialog.show(this@LockPasswordActivity, null, this@LockPasswordActivity.getString(R.string.PleaseWaitingMessage))

                            withContext(Dispatchers.IO) {
                                CloudFunctionRequest.retrofit().emailVerification(token)
                            }
                            verificationProgress?.dismiss()

                            this@LockPasswordActivity.binding.btnSendSecretPin.visibility = View.GONE
                        }
                    })

                    return@launch
                }

                val response = withContext(Dispatchers.IO) {
                    CloudFunctionRequest.retrofit().sendSecretKey(token, 3, secretKey)
                }
                // A non-successful HTTP response becomes an exception, so errorHandler closes the
                // dialog and shows the failure text.
                if (!response.isSuccessful) {
                    throw Exception(this@LockPasswordActivity.getString(R.string.FailedSendSecret))
                }

                progressDialog?.dismiss()
                PopUpManager().showAlert(this@LockPasswordActivity, R.string.SuccessSendSecret)

                // 한번만 보낼수 있게 하기 위해서 수신을 완료 하면 버튼을 숨긴다.
                this@LockPasswordActivity.binding.btnSendSecretPin.visibility = View.GONE
            }
        }
    }
}
