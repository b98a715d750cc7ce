/*
 * A preference screen for account actions. Each tapped preference key goes to a handler that calls
 * the authentication manager, shows a progress dialog while the request runs and reports the
 * outcome through the hosting activity's popup navigator. Sign-out and a successful account
 * deletion also remove device admin and pop this screen off the back stack. Deletion first needs a
 * re-authentication dialog, whose fragment result decides whether the confirmation prompt appears.
 * The view lifecycle is watched so that coming back from the background launches a lock intent,
 * and a non-OK result from it leaves the screen.
 */
package kr.co.hs.securefile.v2.settings

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.auth.AuthenticationManager
import kr.co.hs.securefile.v2.auth.AuthenticationManagerImpl
import kr.co.hs.securefile.v2.auth.ReAuthenticateDialog

class SettingsAccountFragment : PreferenceFragmentCompat() {
	/**
	 * Assigned in onViewCreated, and only when a context is present; every handler below reads it
	 * and assumes that assignment has already happened.
	 */
	lateinit var authenticationManager: AuthenticationManager
	/**
	 * Registered in a property initializer so that registration happens while the fragment is
	 * being created. Any result other than RESULT_OK, including a cancelled lock check, pops this
	 * screen.
	 */
	private val secretKeyCheckLauncher =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			if (it.resultCode != Activity.RESULT_OK)
				parentFragmentManager.popBackStack()
		}

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.settings_v2_account, rootKey)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let { authenticationManager = AuthenticationManagerImpl(it) }
		checkAppBackground()
	}

	override fun onPreferenceTreeClick(preference: Preference): Boolean {
		// Handled keys return true to consume the click; unknown keys fall back to the default
		// preference handling.
		return when (preference.key) {
			"EmailVerification" -> emailVerification()
			"SignOut" -> signOut()
			"DeleteUser" -> startDeleteAccountActivity()
			"ChangePassword" -> passwordChange()
			else -> super.onPreferenceTreeClick(preference)
		}
	}

	private fun emailVerification(): Boolean {
		showProgress().let {
			authenticationManager.requestVerifyMail { e ->
				it.dismiss()
				e?.let { showAlert(it.message) }
					?: showAlert(getString(R.string.SuccessSendVerificationEmail))
			}
		}
		return true
	}

	private fun getPopUpNavigator(): PopUpNavigator? {
		return activity as? PopUpNavigator
	}

	private fun showAlert(message: String?) {
		getPopUpNavigator()?.showAlert(message.toString())
	}

	private fun showProgress(): ProgressDialog =
		ProgressDialog.show(context, null, getString(R.string.PleaseWaitingMessage))

	private fun passwordChange(): Boolean {
		showConfirm(R.string.PasswordChangeMailTitle, R.string.PasswordChangeMailMessage) {
			showProgress().let {
				authenticationManager.requestResetPasswordMail { e ->
					it.dismiss()
					// Only a fixed string resource is shown on failure, so the error's own message
					// is not displayed here.
					e?.let { showAlert(R.string.FailedPasswordChangeMail) }
						?: showAlert(getString(R.string.SuccessFindPassword))
				}
			}
		}
		return true
	}

	private fun showAlert(msgId: Int) {
		getPopUpNavigator()?.showAlert(msgId)
	}

	private fun signOut(): Boolean {
		context?.let {
			authenticationManager.signOut()
			(it.applicationContext as SecureFileApplication).removeDeviceAdmin()
		}
		parentFragmentManager.popBackStack()
		return true
	}

	private fun showConfirm(titleId: Int, msgId: Int, confirmListener: (() -> Unit)? = null) {
		getPopUpNavigator()?.showConfirm(titleId, msgId, confirmListener)
	}

	/**
	 * The listener is registered on the activity's fragment manager under the key
	 * "ReAuthenticateDialog". Only a result bundle whose isSuccess is true leads on to the delete
	 * confirmation; any other result does nothing.
	 */
	private fun startDeleteAccountActivity(): Boolean {
		(context as? Act)?.let { act ->
			act.supportFragmentManager.setFragmentResultListener(
				"ReAuthenticateDialog", act
			) { _, bundle ->
				if (bundle.getBoolean("isSuccess"))
					showDeleteUserConfirm()
			}
			ReAuthenticateDialog.show(act)
		}
		return true
	}

	private fun showDeleteUserConfirm() {
		showConfirm(R.string.SettingsAccountDeleteUserTitle, R.string.DeleteUserDescription) {
			showProgress().let { progress ->
				authenticationManager.delete { e ->
					progress.dismiss()
					e?.let { showAlert(it.message) } ?: run {
						context?.let {
							(it.applicationContext as SecureFileApplication).removeDeviceAdmin()
						}
						parentFragmentManager.popBackStack()
					}
				}
			}
		}
	}

	// Asks for the lock screen again when the app went to the background while this screen was shown
	private fun checkAppBackground() {
		// The observer captures both values, so its ON_STOP and ON_START branches share them.
		var job: Job? = null
		var hasQuit = false
		viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
			when (event) {
				Lifecycle.Event.ON_START -> {
					job?.cancel()
					if (hasQuit) {
						((activity as? Act)?.getLockIntent())?.let {
							secretKeyCheckLauncher.launch(it)
						}
					}
					// Reset so that the lock is requested only once for each trip to the
					// background.
					hasQuit = false
				}
				Lifecycle.Event.ON_STOP -> {
					// Waits 500 ms before checking whether the app is still in the foreground. If
					// ON_START arrives within that window, the job is cancelled and hasQuit stays
					// false.
					job = lifecycleScope.launch {
						delay(500)
						if ((activity as? Act)?.isAppForeground() == false)
							hasQuit = true
					}
				}
				else -> {}
			}
		})
	}
}
