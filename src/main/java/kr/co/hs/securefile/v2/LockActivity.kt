/*
 * Base lock screen activity. In onCreate it may show a strong-biometric prompt and forward the
 * outcome to open hooks that subclasses override, then reads the package that asked for the lock.
 * unlock and back press use that package to return the user to the requesting app or to home
 * through AppMonitorService. Two helpers run on lifecycleScope and call cloud functions behind a
 * progress dialog, reporting the outcome through a Boolean callback. sendSecretPassword can hand
 * off to sendEmailVerification when the account email is not verified.
 */
package kr.co.hs.securefile.v2

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.service.AppMonitorService

abstract class LockActivity : Act() {
    /**
     * Null when the intent carries no EXTRA_PACKAGE; then unlock only finishes, and back press
     * does not notify the service.
     */
    var requestPackageName: String? = null

    companion object {
        const val EXTRA_PACKAGE = "EXTRA_PACKAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = applicationContext as SecureFileApplication

        // 생체 인식 파일 암호화 설정
        if (application.secureFilePreference.biometricEncryptIV != null) {
            // The prompt is attempted only after a biometric IV has been saved in preferences;
            // otherwise nothing is shown.
            initBiometric()
        }

        requestPackageName = intent?.getStringExtra(EXTRA_PACKAGE)
    }

    private fun initBiometric() {
        val application = applicationContext as SecureFileApplication
        // Requires API 23 or higher and fingerprint lock enabled in the application; if either
        // check fails, no prompt appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && application.isLockFingerPrint()) {
            val biometricPromptManager = LockBiometricPromptManager()
            val biometricManager = BiometricManager.from(this)
            // If strong biometrics are not available (for example, none are enrolled), the method
            // returns silently.
            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .setConfirmationRequired(true)
                    .setTitle(biometricManager.getStrings(BiometricManager.Authenticators.BIOMETRIC_STRONG)?.settingName ?: "")
                    .setSubtitle(getString(R.string.BiometricPromprtSummary))
                    .setNegativeButtonText(getString(R.string.CommonCancel))
                    .build()
                // The callback object only relays each event to the activity's open hooks. A false
                // return is reported to the user as a changed-biometric error.
                val result = biometricPromptManager.authenticate(
                    this, promptInfo,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            this@LockActivity.onAuthenticationSucceeded(result)
                        }

                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            this@LockActivity.onAuthenticationFailed()
                        }

                        override fun onAuthenticationError(
                            errorCode: Int,
                            errString: CharSequence
                        ) {
                            super.onAuthenticationError(errorCode, errString)
                            this@LockActivity.onAuthenticationError(errorCode, errString)
                        }
                    }
                )

                if (!result) {
                    // 지문 오류
                    PopUpManager().showAlert(
                        this@LockActivity,
                        R.string.ErrorBiometricChanged
                    )
                }
            }
        }
    }

    /**
     * These hooks do nothing by default; subclasses override them to react to the prompt.
     */
    open fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {}
    open fun onAuthenticationFailed() {}
    open fun onAuthenticationError(errorCode: Int, errString: CharSequence) {}

    fun unlock() {
        if (requestPackageName != null) {
            // getLaunchIntentForPackage returns null for a package with no launchable activity. In
            // that case the activity still finishes without relaunching anything.
            val intent: Intent? = packageManager.getLaunchIntentForPackage(requestPackageName!!)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }
        }

        // RESULT_OK is set whether or not the requesting app was brought forward.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // super runs first, so the activity's default back handling happens before the service
        // gets ACTION_HOME.
        if (requestPackageName != null) {
            val intent = Intent(this, AppMonitorService::class.java)
            intent.action = "ACTION_HOME"

            startService(intent)
        }
    }

    fun sendEmailVerification(token: String, callback: (result: Boolean) -> Unit) {
        // A var is used so the exception handler can dismiss the dialog. It stays null if the
        // failure happens before the dialog is shown.
        var progress: ProgressDialog? = null
        // Any exception thrown inside the launched coroutine ends here. The handler dismisses the
        // dialog, shows the message and calls callback(false).
        val showError = CoroutineExceptionHandler { _, ex ->
            progress?.dismiss()

            PopUpManager().showAlert(
                this@LockActivity,
                R.string.SettingsAccountEmailVerificationTitle,
                ex.message.toString()
            )

            callback(false)
        }

        lifecycleScope.launch(showError) {
            progress = ProgressDialog.show(
                this@LockActivity,
                null,
                getString(R.string.PleaseWaitingMessage)
            )

            withContext(Dispatchers.IO) {
                // Only a thrown exception counts as failure; the call's return value is not
                // inspected.
                CloudFunctionRequest.retrofit().emailVerification(token)
            }

            progress?.dismiss()

            callback(true)
        }
    }

    fun sendSecretPassword(
        user: FirebaseUser,
        type: Int,
        password: String,
        callback: (result: Boolean) -> Unit
    ) {
        var progress: ProgressDialog? = null
        // Same error path as sendEmailVerification, but the alert has no title.
        val showError = CoroutineExceptionHandler { _, ex ->
            progress?.dismiss()

            PopUpManager().showAlert(
                this@LockActivity,
                ex.message.toString()
            )

            callback(false)
        }

        lifecycleScope.launch(showError) {
            progress = ProgressDialog.show(
                this@LockActivity,
                null,
                getString(R.string.PleaseWaitingMessage)
            )

            val idToken = withContext(Dispatchers.IO) {
                // getIdToken(true) forces a token refresh. Tasks.await blocks, so it runs on the
                // IO dispatcher.
                Tasks.await(user.getIdToken(true))
            }
            // A null token becomes an exception, which the handler reports with callback(false).
            val token = idToken.token ?: throw Exception(getString(R.string.FailedSendSecret))

            // For an unverified email, the user is asked to confirm. If they accept, the same
            // token and callback go to sendEmailVerification, which reports its own result. If
            // they decline, this method never invokes the callback.
            if (!user.isEmailVerified) {
                progress?.dismiss()

                // 메일 인증되지 않았음
                PopUpManager().showConfirm(
                    this@LockActivity,
                    R.string.SettingsAccountEmailVerificationTitle,
                    R.string.FailedVerifiedEmail,
                    null,
                    {
                        sendEmailVerification(token, callback)
                    }
                )

                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                CloudFunctionRequest.retrofit().sendSecretKey(
                    token, type, password
                )
            }

            // A non-successful HTTP response is turned into an exception so the handler reports
            // it.
            if (!response.isSuccessful) {
                throw Exception(getString(R.string.FailedSendSecret))
            }

            progress?.dismiss()

            PopUpManager().showAlert(
                this@LockActivity,
                R.string.SuccessSendSecret
            )

            // callback(true) runs only after the response succeeded and the success alert was
            // shown.
            callback(true)
        }
    }
}
