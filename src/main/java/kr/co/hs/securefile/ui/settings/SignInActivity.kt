/*
 * Runs an email-and-password screen that signs in, creates an account, or reauthenticates the
 * current Firebase user, depending on an integer mode. onCreate picks the starting mode from the
 * launching intent, and onClick sends each button press to one of three handlers. Each handler
 * validates the fields, starts the SwipeRefreshLayout spinner, and calls a private helper that
 * wraps a FirebaseAuth task and reports a nullable Exception through a callback. The handler then
 * maps known FirebaseAuthException codes to localized alerts and clears the spinner. The spinner
 * also serves as the busy flag that drops repeated taps, and a failed sign-in can switch the
 * screen into sign-up mode or request a password-reset mail.
 */
package kr.co.hs.securefile.ui.settings

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.rest.ApiInstance

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : SecureFileActivity(), View.OnClickListener {

    /**
     * Selects which handler onClick runs. Only modeSignIn, modeSignUp and modeCredential assign
     * it, and each also updates the layout to match.
     */
    var mode = MODE_SIGN_IN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        findViewById<AppCompatButton>(R.id.btnSignIn).setOnClickListener(this)

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(this, R.color.colorPrimary),
            ContextCompat.getColor(this, R.color.colorAccent)
        )

        // This local val shadows the mode field, so it only chooses which mode function to call. A
        // missing extra gives -1, and any value other than MODE_CREDENTIAL falls to sign-in. For
        // example, an extra of 100 (MODE_SIGN_UP) still opens in sign-in mode.
        val mode = if (intent?.hasExtra(EXTRA_MODE ) == true) { intent.getIntExtra(EXTRA_MODE,-1) } else { -1 }
        if(mode == MODE_CREDENTIAL) {
            modeCredential()
        }
        else {
            modeSignIn()
        }

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME , "로그인 화면")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SignInActivity")
        // Logs the raw intent value, so screen views opened without the extra are reported with
        // mode -1.
        bundle.putInt("mode",mode)

        FirebaseAnalytics.getInstance(this@SignInActivity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle)
    }

    override fun onClick(v: View?) {
        if(v == findViewById<AppCompatButton>(R.id.btnSignIn)) {

            // The spinner is on while a Firebase or reset-mail request is in flight, so taps
            // during that time are ignored.
            if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                return
            }

            when(mode) {
                MODE_SIGN_UP -> {
                    onClickSignUp()
                }
                MODE_SIGN_IN -> {
                    onClickSignIn()
                }
                MODE_CREDENTIAL -> {
                    onClickReAuthenticate()
                }
            }
        }
    }

    /**
     * Reports null to the callback on success and the task's exception on failure. The LOGIN event
     * is logged only after the callback has run.
     */
    private fun signIn(email: String, password: String, onResultListener: ((error: Exception?) -> Unit)?) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnSuccessListener {
                onResultListener?.invoke(null)

                val bundle = Bundle()
                bundle.putBoolean("isReauthenticate",false)
                FirebaseAnalytics.getInstance(this@SignInActivity).logEvent(FirebaseAnalytics.Event.LOGIN,bundle)
            }
            .addOnFailureListener {
                onResultListener?.invoke(it)
            }
    }

    /**
     * The safe calls mean that, with no signed-in user, no task is started and onResultListener is
     * never invoked.
     */
    private fun reAuthenticate(email: String, password: String, onResultListener: ((error: Exception?) -> Unit)?) {
        FirebaseAuth.getInstance().currentUser?.reauthenticate(EmailAuthProvider.getCredential(email, password))
            ?.addOnSuccessListener {
                onResultListener?.invoke(null)

                val bundle = Bundle()
                bundle.putBoolean("isReauthenticate",true)
                FirebaseAnalytics.getInstance(this@SignInActivity).logEvent(FirebaseAnalytics.Event.LOGIN,bundle)
            }
            ?.addOnFailureListener {
                onResultListener?.invoke(it)
            }
    }

    /**
     * The success path does not call resultListener directly. It either reports an unknown-error
     * Exception or hands the listener on through getIdToken, so the final outcome comes from the
     * end of that chain.
     */
    private fun signUp(email: String, password: String, resultListener: ((error: Exception?) -> Unit)?) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
            .addOnSuccessListener { authResult ->
                if (authResult.user == null) {
                    resultListener?.invoke(Exception(getString(R.string.ErrorUnknown)))
                }
                else {
                    // The null check above guarantees that user is non-null here.
                    getIdToken(authResult.user!!, resultListener)
                }

                // SIGN_UP is logged for every successful account creation, including the branch
                // where the user was null.
                FirebaseAnalytics.getInstance(this@SignInActivity).logEvent(FirebaseAnalytics.Event.SIGN_UP,null)
            }
            .addOnFailureListener { error ->
                resultListener?.invoke(error)
            }
    }

    private fun getIdToken(user: FirebaseUser, resultListener: ((error: Exception?) -> Unit)?) {
        // Passing true forces a fresh token rather than a cached one. The listener travels on to
        // emailVerification, which decides what the caller receives.
        user.getIdToken(true)
            .addOnSuccessListener {
                if (it.token == null) {
                    resultListener?.invoke(Exception(getString(R.string.ErrorUnknown)))
                } else {
                    emailVerification(it.token!!, resultListener)
                }
            }
            .addOnFailureListener { error ->
                resultListener?.invoke(error)
            }
    }

    private fun onClickSignIn() {

        val email = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()

        // Validation failures are thrown so that the catch below shows them and clears the
        // spinner. Checks run in order: with both fields empty, only the email message appears.
        try {
            if (email.isEmpty()) {
                throw Exception(getString(R.string.ErrorEmailIsEmpty))
            }
            if (password.isEmpty()) {
                throw Exception(getString(R.string.ErrorPasswordIsEmpty))
            }

            // Set before the asynchronous call. Every branch of the callback reaches the reset at
            // the end of the callback.
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            signIn(email,password) { error ->
                if(error == null) {
                    showAlert(R.string.SignInSuccess) {
                        finish()
                    }
                }
                else {
                    var message = error.message
                    if(error is FirebaseAuthException) {
                        when(error.errorCode) {
                            "ERROR_USER_NOT_FOUND" -> {
                                // Confirming switches to sign-up mode and keeps the typed email
                                // and password. The user then retypes the password and presses the
                                // button again.
                                showConfirm(R.string.SignIn, R.string.ErrorUserNotFound) {
                                    if(it == DialogInterface.BUTTON_POSITIVE) {
                                        modeSignUp()
                                    }
                                }
                            }
                            "ERROR_WRONG_PASSWORD" -> {
                                // The spinner was already cleared when this dialog opened, so a
                                // positive answer turns it on again until the reset-mail call
                                // returns.
                                showConfirm(R.string.FindPasswordTitle, R.string.FindPasswordMessage) {
                                    if(it == DialogInterface.BUTTON_POSITIVE) {
                                        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                                        // The Retrofit Callback runs on the Android main thread,
                                        // which allows it to show alerts and toggle the spinner
                                        // directly.
                                        ApiInstance.resetPassword(this@SignInActivity,email).enqueue(object : Callback<ResponseBody> {
                                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                                if(response.isSuccessful) {
                                                    showAlert(R.string.SuccessPasswordChangeMail) {}
                                                }
                                                else {
                                                    showAlert(R.string.FailedPasswordChangeMail) {}
                                                }

                                                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                            }

                                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                                showAlert(t.message ?: getString(R.string.ErrorUnknown)) {}
                                                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                            }
                                        })
                                    }
                                }
                            }
                            "ERROR_INVALID_EMAIL" -> {
                                // This code is the only one whose Firebase message is replaced.
                                // Other codes outside the two dialogs show the exception's own
                                // message, or an empty alert if that message is null.
                                message = getString(R.string.ErrorInvalidEmail)
                                showAlert(message ?: "") {}
                            }
                            else -> {
                                showAlert(message ?: "") {}
                            }
                        }
                    }
                    else {
                        showAlert(message ?: "") {}
                    }
                }
                // Runs as soon as a dialog is shown, not when it is dismissed, so the spinner is
                // off while the user reads any alert or confirm.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        }

        catch (e: Exception) {
            showAlert(e.message ?: "") {}
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
    }

    private fun onClickSignUp() {
        val email = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()
        val passwordRetype = findViewById<TextInputEditText>(R.id.etPasswordRetype).text.toString()

        try {
            if (email.isEmpty()) {
                throw Exception(getString(R.string.ErrorEmailIsEmpty))
            }
            if (password.isEmpty()) {
                throw Exception(getString(R.string.ErrorPasswordIsEmpty))
            }
            if (passwordRetype.isEmpty()) {
                throw Exception(getString(R.string.ErrorPasswordRetypeIsEmpty))
            }
            // The passwords are compared only after both are non-empty, so an empty retype field
            // reports its own message instead of a mismatch.
            if (password != passwordRetype) {
                throw Exception(getString(R.string.ErrorPasswordMismatch))
            }

            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            signUp(email,password) {
                if(it == null) {
                    // The activity closes only after the success alert is acknowledged. Errors
                    // leave the form open so the user can retry.
                    showAlert(getString(R.string.SignUpSuccess)) { finish() }
                }
                else {
                    var message = it.message

                    if(it is FirebaseAuthException) {
                        // Only an invalid email is replaced with a local string. Codes such as an
                        // email already in use keep Firebase's message.
                        if(it.errorCode == "ERROR_INVALID_EMAIL") {
                            message = getString(R.string.ErrorInvalidEmail)
                        }
                    }

                    showAlert(message ?: "") {}
                }
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        }

        catch (e: Exception) {
            showAlert(e.message ?: "") {}
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
    }

    /**
     * Expects a signed-in user whose credentials are being confirmed, as when the activity is
     * launched with MODE_CREDENTIAL.
     */
    private fun onClickReAuthenticate() {
        val email = findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()

        try {
            if (email.isEmpty()) {
                throw Exception(getString(R.string.ErrorEmailIsEmpty))
            }
            if (password.isEmpty()) {
                throw Exception(getString(R.string.ErrorPasswordIsEmpty))
            }

            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            reAuthenticate(email,password) { error ->
                if(error == null) {
                    showAlert(R.string.SignInSuccess) {
                        // RESULT_OK is set only on success, so a caller waiting for a result can
                        // tell a confirmed reauthentication apart from the user backing out.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                else {
                    var message = error.message
                    if(error is FirebaseAuthException) {
                        when(error.errorCode) {
                            "ERROR_USER_NOT_FOUND" -> {
                                // A user-not-found error and a wrong-password error both produce
                                // FailedAuthenticate, so the alert does not reveal which part was
                                // wrong.
                                message = getString(R.string.FailedAuthenticate)
                            }
                            "ERROR_WRONG_PASSWORD" -> {
                                message = getString(R.string.FailedAuthenticate)
                            }
                            "ERROR_INVALID_EMAIL" -> {
                                message = getString(R.string.ErrorInvalidEmail)
                            }
                        }
                    }
                    showAlert(message ?: "") {}
                }
                // Clears the spinner whether the alert reports success or failure.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        }

        catch (e: Exception) {
            showAlert(e.message ?: "") {}
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
    }

    private fun modeSignIn() {
        mode = MODE_SIGN_IN

        // The retype field is hidden here because only onClickSignUp reads it.
        findViewById<TextInputLayout>(R.id.etPasswordRetypeLayout).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btnSignIn).text = getText(R.string.SignIn)
    }

    private fun modeSignUp() {
        mode = MODE_SIGN_UP

        // This mode is reached only from the user-not-found confirm, not from the intent. The
        // retype field becomes visible and the button reads SignUp.
        findViewById<TextInputLayout>(R.id.etPasswordRetypeLayout).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.btnSignIn).text = getText(R.string.SignUp)
    }

    private fun modeCredential() {
        mode = MODE_CREDENTIAL

        // The layout matches sign-in mode. Only the mode field differs, which routes the button
        // press to onClickReAuthenticate.
        findViewById<TextInputLayout>(R.id.etPasswordRetypeLayout).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btnSignIn).text = getText(R.string.SignIn)
    }

    companion object {
        /**
         * Intent key read in onCreate. Of the three mode values, only MODE_CREDENTIAL changes the
         * starting behaviour when passed through it.
         */
        const val EXTRA_MODE = "EXTRA_MODE"
        const val MODE_SIGN_UP = 100
        const val MODE_SIGN_IN = 101
        const val MODE_CREDENTIAL = 102
    }
}
