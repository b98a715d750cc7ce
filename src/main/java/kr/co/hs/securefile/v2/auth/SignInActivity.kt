/*
 * Drives the sign-in screen: it binds the layout to a SignInViewModel, copies that model's
 * per-field error messages onto the email and password input layouts, and opens the sign-up and
 * reset-password dialogs. A sign-in request comes back from the view model through onSignIn. That
 * method checks for empty fields, calls the authentication manager, and turns each failure type
 * into a field error, or finishes the screen on success. onCreate sets the view model's listener
 * before the init helpers run, and those helpers look the same instance up again.
 */
package kr.co.hs.securefile.v2.auth

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityV2SigninBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpManager

class SignInActivity : Act(), SignInViewModel.SignInDataListener {

    lateinit var binding: ActivityV2SigninBinding
    /**
     * Built on first use, which is the first sign-in attempt that gets past the empty-field
     * checks.
     */
    private val authenticationManager: AuthenticationManager by lazy {
        AuthenticationManagerImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_signin)
        binding.lifecycleOwner = this
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Created here with NewInstanceFactory. The later ViewModelProvider(this) lookups in this
        // activity get this same instance from the activity's store, so the listener and both
        // observers attach to one object.
        var viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                SignInViewModel::class.java)
        viewModel.signInDataListener = this
        binding.viewModel = viewModel
        initEditLayoutEmail()
        initEditLayoutPassword()
        initButtonSignUp()
        initButtonFindPassword()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initEditLayoutEmail() {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        viewModel.errorMessageForEmail.observe(this) {
            binding.editLayoutEmail.error = it
        }
    }

    private fun initEditLayoutPassword() {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)
        viewModel.errorMessageForPassword.observe(this) {
            binding.editLayoutPassword.error = it
        }
        // Pressing Done on the keyboard starts sign-in through the view model, which calls back
        // into onSignIn. Returning false leaves the IME's default handling in place.
        binding.editTextPassword.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.signIn()
            }
            false
        }
    }

    private fun initButtonSignUp() {
        binding.btnSignUp.setOnClickListener {
            // Registered on each click, before the dialog opens. The dialog reports back under the
            // "SignUpDialog" key, and only a result with isSuccess true shows the alert and then
            // closes this screen.
            supportFragmentManager.setFragmentResultListener(
                "SignUpDialog",
                this
            ) { _, result ->
                if (result.getBoolean("isSuccess")) {
                    PopUpManager().showAlert(this, R.string.SignUpSuccess) {
                        this@SignInActivity.finish()
                    }
                }
            }
            SignUpDialog.show(this)
        }
    }

    private fun initButtonFindPassword() {
        binding.btnFindPassword.setOnClickListener {
            // Same pattern as sign-up, but a successful reset only shows a notice and keeps this
            // screen open.
            supportFragmentManager.setFragmentResultListener(
                "ResetPasswordDialog",
                this
            ) { _, result ->
                if (result.getBoolean("isSuccess")) {
                    PopUpManager().showAlert(this, R.string.SuccessFindPassword)
                }
            }
            ResetPasswordDialog.show(this)
        }
    }

    /**
     * The empty checks run first, so no progress dialog or authentication call happens for a blank
     * field. For example, email "a@b" with password "" sets only the password error and returns.
     */
    override fun onSignIn(email: String, password: String) {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)
        if (email.isEmpty()) {
            viewModel.setEmailError(getString(R.string.ErrorEmailIsEmpty))
            return
        }
        if (password.isEmpty()) {
            viewModel.setPasswordError(getString(R.string.ErrorPasswordIsEmpty))
            return
        }
        val dialog =
            ProgressDialog.show(this, null, getString(R.string.PleaseWaitingMessage))
        // The callback gets null on success or an exception for the failure. The progress dialog
        // is dismissed before any branch, whatever the outcome.
        authenticationManager.signIn(email, password) {
            dialog.dismiss()
            when (it) {
                is AuthenticationManager.UserNotFoundException -> {
                    viewModel.setEmailError(getString(R.string.SignErrorUserNotFound))
                }
                is AuthenticationManager.UserDisabledException -> {
                    viewModel.setEmailError(getString(R.string.ErrorUserDisabled))
                }
                is AuthenticationManager.WrongPasswordException -> {
                    viewModel.setPasswordError(getString(R.string.SignErrorWrongPassword))
                }
                is AuthenticationManager.InvalidEmailException -> {
                    viewModel.setEmailError(getString(R.string.ErrorInvalidEmail))
                }
                null -> {
                    PopUpManager().showAlert(this, R.string.SignInSuccess) {
                        this@SignInActivity.finish()
                    }
                }
                else -> {
                    viewModel.setEmailError(getString(R.string.ErrorInvalidUser))
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SignInActivity::class.java))
        }
    }
}
