/*
 * Shows a bottom sheet that asks for the email and password again and re-authenticates the user
 * through an AuthenticationManager. The fragment registers itself as the SignInViewModel's
 * listener, so sign-in data comes back to onSignIn. onSignIn validates the input, shows a progress
 * dialog and waits for the callback. Each failure becomes an error on the email or password field
 * through the view model's LiveData. On success the sheet dismisses itself and publishes isSuccess
 * true as a fragment result under TAG.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.LayoutV2ReauthenticateBinding
import kr.co.hs.securefile.v2.Act

class ReAuthenticateDialog: BottomSheetDialogFragment(), SignInViewModel.SignInDataListener {

    /**
     * Built on first access, which happens in onSignIn only after the context null check passes,
     * so requireContext has a context there.
     */
    val authenticationManager: AuthenticationManager by lazy {
        AuthenticationManagerImpl(requireContext())
    }

    lateinit var binding: LayoutV2ReauthenticateBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutV2ReauthenticateBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this

        // NewInstanceFactory creates the view model here. The later ViewModelProvider(this)
        // lookups return this same stored instance, so the listener set here stays in place.
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SignInViewModel::class.java)
        viewModel.signInDataListener = this

        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEditLayoutEmail()
        initEditLayoutPassword()
    }

    private fun initEditLayoutEmail() {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        viewModel.errorMessageForEmail.observe(this, Observer {
            binding.editLayoutEmail.error = it
        })
    }

    private fun initEditLayoutPassword() {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        viewModel.errorMessageForPassword.observe(this, Observer {
            binding.editLayoutPassword.error = it
        })

        // Returning false leaves the action unconsumed, so the default handling of the Done key
        // still runs after signIn is called.
        binding.editTextPassword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.signIn()
            }
            false
        }
    }

    override fun onSignIn(email: String, password: String) {
        val viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)

        // Checks run in order, so with both fields empty only the email error is set and no
        // request is made.
        if (email.isEmpty()) {
            viewModel.setEmailError(getString(R.string.ErrorEmailIsEmpty))
            return
        }

        if (password.isEmpty()) {
            viewModel.setPasswordError(getString(R.string.ErrorPasswordIsEmpty))
            return
        }

        // The context is captured so the callback resolves strings through it instead of through
        // the fragment.
        val ctx = context ?: return
        val progress = ProgressDialog.show(ctx, null, ctx.getString(R.string.PleaseWaitingMessage))

        authenticationManager.reAuthenticate(email, password) {
            // Dismissed before any branch, so the progress dialog closes on every outcome.
            progress.dismiss()

            // Known failures are matched in order. Each sets one field error and returns, leaving
            // the sheet open for another try.
            if (it is AuthenticationManager.UserNotFoundException) {
                viewModel.setEmailError(ctx.getString(R.string.SignErrorUserNotFound))
                return@reAuthenticate
            }

            if(it is AuthenticationManager.UserDisabledException) {
                viewModel.setEmailError(ctx.getString(R.string.ErrorUserDisabled))
                return@reAuthenticate
            }

            if(it is AuthenticationManager.WrongPasswordException) {
                viewModel.setPasswordError(ctx.getString(R.string.SignErrorWrongPassword))
                return@reAuthenticate
            }

            if(it is AuthenticationManager.InvalidEmailException) {
                viewModel.setEmailError(ctx.getString(R.string.ErrorInvalidEmail))
                return@reAuthenticate
            }

            // Any other non-null exception falls back to a generic invalid-user message on the
            // email field.
            if (it != null) {
                viewModel.setEmailError(ctx.getString(R.string.ErrorInvalidUser))
                return@reAuthenticate
            }

            // A null exception means success. Listeners registered for the TAG key receive
            // isSuccess true.
            this.dismiss()
            setFragmentResult(TAG, bundleOf("isSuccess" to true))
        }
    }

    companion object {
        const val TAG = "ReAuthenticateDialog"

        /**
         * TAG serves as both the fragment tag and the fragment result key.
         */
        fun show(activity: Act) {
            ReAuthenticateDialog().show(activity.supportFragmentManager, TAG)
        }
    }
}
