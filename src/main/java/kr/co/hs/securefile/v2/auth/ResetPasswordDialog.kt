/*
 * Shows a bottom sheet where the user enters an email and asks an AuthenticationManager to send a
 * password-reset mail. The Done key calls requestResetPassword, which hands the current email back
 * to onResetPassword through the listener set in onCreateView. onResetPassword rejects an empty
 * email. Otherwise it shows a progress dialog and waits for the callback. The callback either puts
 * an error on the email field through the view model, or dismisses the sheet and publishes
 * isSuccess true under TAG.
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
import kr.co.hs.securefile.databinding.LayoutV2ResetPasswordBinding
import kr.co.hs.securefile.v2.Act

class ResetPasswordDialog: BottomSheetDialogFragment(), ResetPasswordViewModel.ResetPasswordDataListener {

    /**
     * Assigned in onViewCreated only when a context is present. onResetPassword reads it, and
     * reading it before assignment throws.
     */
    lateinit var authenticationManager: AuthenticationManager
    lateinit var binding: LayoutV2ResetPasswordBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutV2ResetPasswordBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this

        // Created once here with NewInstanceFactory. The plain ViewModelProvider(this) calls below
        // return this same instance, which holds the listener.
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ResetPasswordViewModel::class.java)
        viewModel.setResetPasswordDataListener(this)

        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            authenticationManager = AuthenticationManagerImpl(it)
        }

        initEditLayoutEmail()
    }

    private fun initEditLayoutEmail() {
        val viewModel = ViewModelProvider(this).get(ResetPasswordViewModel::class.java)

        viewModel.errorMessageForEmail.observe(this, Observer {
            binding.editLayoutEmail.error = it
        })

        // Returns false so the Done action is not consumed and the default IME handling still
        // runs.
        binding.editTextEmail.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.requestResetPassword()
            }
            false
        }
    }

    override fun onResetPassword(email: String) {
        val viewModel = ViewModelProvider(this).get(ResetPasswordViewModel::class.java)

        // An unset email reaches this point as an empty string from requestResetPassword and also
        // stops here, without any request.
        if (email.isEmpty()) {
            viewModel.setEmailError(getString(R.string.ErrorEmailIsEmpty))
            return
        }

        // Captured so the callback resolves strings from this context rather than through the
        // fragment.
        val ctx = context ?: return
        val progress = ProgressDialog.show(ctx, null, ctx.getString(R.string.PleaseWaitingMessage))

        authenticationManager.requestResetPasswordMail(email) {
            // Dismissed before any branch, so the progress dialog closes on every outcome.
            progress.dismiss()

            if(it is AuthenticationManager.InvalidEmailException) {
                viewModel.setEmailError(ctx.getString(R.string.ErrorInvalidEmail))
                return@requestResetPasswordMail
            }

            // Other failures show the exception's own message, or the unknown-error string when
            // that message is null.
            if(it != null) {
                viewModel.setEmailError(it.message ?: ctx.getString(R.string.ErrorUnknown))
                return@requestResetPasswordMail
            }

            // A null exception means the mail request succeeded.
            this.dismiss()
            setFragmentResult(TAG, bundleOf("isSuccess" to true))
        }
    }

    companion object {
        const val TAG = "ResetPasswordDialog"

        fun show(activity: Act) {
            ResetPasswordDialog().show(activity.supportFragmentManager, TAG)
        }
    }
}
