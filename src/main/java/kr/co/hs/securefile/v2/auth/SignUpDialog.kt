/*
 * Runs the sign-up bottom sheet: the fragment binds the layout to a SignUpViewModel, mirrors the
 * model's per-field error LiveData onto the input layouts, and acts as the model's
 * SignUpDataListener. The keyboard's Done action on the retype field calls the model's signUp(),
 * which calls back into onSignUp here with the three raw strings. onSignUp rejects empty fields
 * itself, then shows a progress dialog and passes the values to AuthenticationManager. Its
 * completion callback either closes the sheet and posts a fragment result, or maps the exception
 * type to an error message on one or two fields.
 */
package kr.co.hs.securefile.v2.auth

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.LayoutV2SignupBinding
import kr.co.hs.securefile.v2.Act

class SignUpDialog : BottomSheetDialogFragment(), SignUpViewModel.SignUpDataListener {
    companion object {
        const val TAG = "SignUpDialog"

        /**
         * The fragment is added under TAG, and TAG is also the key of the success result, so a
         * caller listens for that key on the same fragment manager.
         */
        fun show(activity: Act) {
            val dialog = SignUpDialog()
            dialog.show(activity.supportFragmentManager, TAG)
        }
    }

    lateinit var binding: LayoutV2SignupBinding
    /**
     * Assigned in onViewCreated, and only when a context is present; onSignUp relies on it being
     * set by then.
     */
    lateinit var authenticationManager: AuthenticationManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = LayoutV2SignupBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = this

        // Later lookups use ViewModelProvider(this) with the default factory, but they get this
        // same instance, because this fragment's ViewModelStore keeps one model per class.
        val viewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory())[SignUpViewModel::class.java]

        // Without this registration, the model's signUp() has no one to call and does nothing.
        viewModel.setOnSignUpDataListener(this)

        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            authenticationManager = AuthenticationManagerImpl(it)
        }

        initEditLayoutEmail()
        initEditLayoutPassword()
        initEditLayoutPasswordRetype()
    }

    private fun initEditLayoutEmail() {
        ViewModelProvider(this)[SignUpViewModel::class.java].errorMessageForEmail.observe(this) {
            binding.editLayoutEmail.error = it
        }
    }

    private fun initEditLayoutPassword() {
        ViewModelProvider(this)[SignUpViewModel::class.java].errorMessageForPassword.observe(this) {
            binding.editLayoutPassword.error = it
        }
    }

    private fun initEditLayoutPasswordRetype() {
        val model = ViewModelProvider(this)[SignUpViewModel::class.java]

        model.errorMessageForPasswordRetype.observe(this) {
            binding.editLayoutPasswordRetype.error = it
        }

        binding.editTextPasswordRetype.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.signUp()
            }

            // Returning false leaves the Done action unconsumed, so the keyboard's default
            // handling still runs.
            false
        }
    }

    override fun onSignUp(email: String, password: String, passwordRetype: String) {
        val vm = ViewModelProvider(this)[SignUpViewModel::class.java]

        // The checks run in order and stop at the first empty field, so with email "" and password
        // "" only the email field shows an error.
        if (email.isEmpty()) {
            vm.setEmailError(getString(R.string.ErrorEmailIsEmpty))
            return
        }

        if (password.isEmpty()) {
            vm.setPasswordError(getString(R.string.ErrorPasswordIsEmpty))
            return
        }

        if (passwordRetype.isEmpty()) {
            vm.setPasswordRetypeError(getString(R.string.ErrorPasswordRetypeIsEmpty))
            return
        }

        // With no context, nothing is shown and the request is never sent.
        context?.let { ctx ->
            val dialog = ProgressDialog.show(ctx, null,
                ctx.getString(R.string.PleaseWaitingMessage))

            val onComplete: (Throwable?) -> Unit = onComplete@{ e: Throwable? ->
                if (dialog.window?.decorView?.isAttachedToWindow == true) {
                    dialog.dismiss()
                }

                // Results can arrive after the sheet is gone; past this point the callback would
                // touch a fragment that is no longer added.
                if (!isAdded) return@onComplete

                when (e) {
                    null -> {
                        // The sheet closes first, then posts isSuccess = true under TAG.
                        dismiss()
                        setFragmentResult(TAG, bundleOf("isSuccess" to true))
                    }
                    is AuthenticationManager.InvalidEmailException -> {
                        vm.setEmailError(ctx.getString(R.string.ErrorInvalidEmail))
                    }
                    is AuthenticationManager.WeakPasswordException -> {
                        // The exception message is formatted into the weak-password text.
                        vm.setPasswordError(ctx.getString(R.string.ErrorWeakPassword, e.message))
                    }
                    is AuthenticationManager.UserCollisionException -> {
                        vm.setEmailError(ctx.getString(R.string.ErrorAuthUserCollision))
                    }
                    is AuthenticationManager.WrongPasswordRetypeException -> {
                        // A mismatch is shown on both password fields, since either one could be
                        // wrong.
                        vm.setPasswordRetypeError(ctx.getString(R.string.ErrorPasswordMismatch))
                        vm.setPasswordError(ctx.getString(R.string.ErrorPasswordMismatch))
                    }
                    else -> {
                        // Any other failure is shown under the email field.
                        vm.setEmailError(ctx.getString(R.string.ErrorUnknown))
                    }
                }
            }

            authenticationManager.signUp(email, password, passwordRetype, onComplete)
        }
    }
}
