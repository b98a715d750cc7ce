/*
 * Shows the lock settings screen, where the user picks no lock, pattern, PIN or password and can
 * turn strong biometric unlock on or off. Every choice goes into the activity-scoped SettingsVM.
 * One observer on its lockMethod saves the biometric flag and the method to the application, and
 * the other observers refresh each entry's summary or switch. Pattern, PIN and password are saved
 * only after their setup activity returns RESULT_OK. Enabling biometrics needs the signed-in
 * Firebase user's uid and a successful prompt. When the whole app returns from the background, the
 * screen asks for the activity's lock check again and closes itself if that check is not passed.
 */
package kr.co.hs.securefile.v2.settings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.google.firebase.auth.FirebaseAuth

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.ui.settings.PINSettingActivity
import kr.co.hs.securefile.ui.settings.PasswordSettingActivity
import kr.co.hs.securefile.ui.settings.PatternLockSettingActivity
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.LockBiometricPromptManager
import kr.co.hs.securefile.v2.PopUpNavigator

class SettingsLockFragment: PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_v2_lock, rootKey)
    }

    /**
     * The launchers are property initializers because registerForActivityResult has to be called
     * before the fragment is created. Calling it later from a click handler would throw.
     */
    private val patternSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK)
            // The method is saved only on RESULT_OK. If the user cancels the pattern setup, the
            // previously saved method stays active.
            ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java].setLockMethod(SecureFilePreference.LOCK_METHOD_PATTERN)
    }

    private val pinSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK)
            ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java].setLockMethod(SecureFilePreference.LOCK_METHOD_PIN)
    }

    private val passwordSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK)
            ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java].setLockMethod(SecureFilePreference.LOCK_METHOD_PASSWORD)
    }

    private val secretKeyCheckLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_OK) {
            // If the lock check returns anything other than RESULT_OK, this screen is removed from
            // the back stack, so the settings cannot be changed without passing the check.
            parentFragmentManager.popBackStack()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys must match those in settings_v2_lock. findPreference returns null for a
        // missing key, and every initMethod call skips a null preference.
        val preferenceMethodLockNo = findPreference<Preference>("SettingsLockNo")
        val preferenceMethodLockPattern = findPreference<Preference>("SettingsLockPattern")
        val preferenceMethodLockPin = findPreference<Preference>("SettingsLockPin")
        val preferenceMethodLockPassword = findPreference<Preference>("SettingsLockPassword")
        val preferenceMethodLockBiometric = findPreference<SwitchPreference>("SettingsLockFingerPrint")

        initMethodNone(preferenceMethodLockNo)
        initMethodPattern(preferenceMethodLockPattern)
        initMethodPin(preferenceMethodLockPin)
        initMethodPassword(preferenceMethodLockPassword)
        initMethodBiometric(preferenceMethodLockBiometric)

        val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
        // This is the observer that saves the state. The entry observers added above only change
        // how the entries look.
        viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
            val app = context?.applicationContext as SecureFileApplication
            app.secureFilePreference.isLockFingerPrint = method.useBiometric
            app.setLockMethod(method.method)
        })

        // Registered in onViewCreated on the view lifecycle, so each view re-creation replaces the observer.
        checkAppBackground()
    }

    /**
     * Returning true tells the preference framework that the click was handled here. Unknown keys
     * fall through to the default handling.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        return when (preference.key) {
            "SettingsLockNo" -> { setLockMethodNone() }
            "SettingsLockPattern" -> { setLockMethodPattern() }
            "SettingsLockPin" -> { setLockMethodPin()}
            "SettingsLockPassword" -> { setLockMethodPassword() }
            "SettingsLockFingerPrint" -> {

                // biometricClickResult is null when there is no signed-in user or no uid, and false
                // below API 23.
                val biometricClickResult = FirebaseAuth.getInstance().currentUser?.let { currentUser ->
                    currentUser.uid?.let { uid ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setLockMethodBiometric(preference as? SwitchPreference, uid)
                        } else {
                            false
                        }
                    }
                }

                // A null result means there is no account, so the user gets an alert and the click
                // is reported as not handled.
                if (biometricClickResult == null) {
                    showAlert(R.string.SettingsLockSummaryHasNoAccount)
                    false
                } else {
                    biometricClickResult
                }
            }
            else -> {
                super.onPreferenceTreeClick(preference)
            }
        }
    }

    private fun showAlert(@StringRes msgResId: Int) { getPopUpNavigator()?.showAlert(msgResId) }

    private fun getPopUpNavigator(): PopUpNavigator? { return activity as? PopUpNavigator }

    private fun setLockMethodNone(): Boolean {
        // LOCK_METHOD_NO stands for no lock. initMethodNone tests the same constant to mark this
        // entry as enabled.
        ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java].setLockMethod(SecureFilePreference.LOCK_METHOD_NO)
        // This is the only choice that is saved right away, because it needs no setup activity.
        return true
    }

    private fun setLockMethodPattern(): Boolean {
        val intent = Intent(context, PatternLockSettingActivity::class.java)
        // The method returns before the setup finishes. patternSettingsLauncher saves the choice
        // later, and only on success.
        patternSettingsLauncher.launch(intent)
        return true
    }

    private fun setLockMethodPin(): Boolean {
        val intent = Intent(context, PINSettingActivity::class.java)
        pinSettingsLauncher.launch(intent)
        return true
    }

    private fun setLockMethodPassword(): Boolean {
        val intent = Intent(context, PasswordSettingActivity::class.java)
        passwordSettingsLauncher.launch(intent)
        return true
    }

    /**
     * By the time this runs, the SwitchPreference has already flipped isChecked, so isChecked
     * holds the state the user just asked for.
     */
    private fun setLockMethodBiometric(preference: SwitchPreference?, uid: String): Boolean {
        if (preference == null) return true
        if (!preference.isChecked) {
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            // Turning the switch off needs no prompt. It clears useBiometric through the view
            // model straight away.
            viewModel.setLockMethod(false)
            return true
        }

        val biometricManager = BiometricManager.from(preference.context)
        // getStrings can return null, and then the prompt title falls back to an empty string.
        val strings = biometricManager.getStrings(BIOMETRIC_STRONG)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .setTitle(strings?.settingName ?:"")
            .setSubtitle(getString(R.string.BiometricPromprtGenerateSummary))
            .setNegativeButtonText(getString(R.string.CommonCancel))
            .build()

        val promptManager = LockBiometricPromptManager()
        // initKey is called before generateBiometricCertificate on the same manager instance, and
        // the certificate is bound to the user's uid.
        promptManager.initKey()
        promptManager.generateBiometricCertificate(activity as Act,
            uid,
            promptInfo,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Only a successful authentication saves useBiometric as true. The switch
                    // stays checked as the user left it.
                    ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java].setLockMethod(true)
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // This runs when a biometric attempt is not recognized. The switch is
                    // unchecked even though the prompt may still be showing.
                    preference.isChecked = false
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    preference.isChecked = false

                    // Cancelling in any of these three ways unchecks the switch without a message.
                    // Any other error also shows the system's error text.
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED,
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                        BiometricPrompt.ERROR_CANCELED -> { }
                        else-> showAlert(errString.toString())
                    }
                }
            }
        )
        // This returns true at once. The result of the prompt arrives later, on one of the
        // callbacks above.
        return true
    }

    private fun showAlert(message: String) { getPopUpNavigator()?.showAlert(message)  }

    /**
     * Each time lockMethod emits, this entry shows the enabled summary if the saved method is
     * LOCK_METHOD_NO, and otherwise its summary is cleared.
     */
    private fun initMethodNone(preference: Preference?) {
        preference?.let { pref ->
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
                pref.summary = if (method.method == SecureFilePreference.LOCK_METHOD_NO) { getString(R.string.SettingsLockSummaryEnable) } else null
            })
        }
    }

    /**
     * Works like initMethodNone but matches LOCK_METHOD_PATTERN. Of the four method entries, only
     * the one matching the current method shows a summary.
     */
    private fun initMethodPattern(preference: Preference?) {
        preference?.let { pref ->
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
                pref.summary = if (method.method == SecureFilePreference.LOCK_METHOD_PATTERN) { getString(R.string.SettingsLockSummaryEnable) } else null
            })
        }
    }

    private fun initMethodPin(preference: Preference?) {
        preference?.let { pref ->
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
                pref.summary = if (method.method == SecureFilePreference.LOCK_METHOD_PIN) { getString(R.string.SettingsLockSummaryEnable) } else null
            })
        }
    }

    private fun initMethodPassword(preference: Preference?) {
        preference?.let { pref ->
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
                pref.summary = if (method.method == SecureFilePreference.LOCK_METHOD_PASSWORD) { getString(R.string.SettingsLockSummaryEnable) } else null
            })
        }
    }

    private fun initMethodBiometric(preference: SwitchPreference?) {
        preference?.let { pref ->
            val biometricManager = BiometricManager.from(pref.context)
            // The switch is hidden unless the device can authenticate with strong biometrics right
            // now. For example, a device with a fingerprint sensor but no enrolled fingerprint
            // does not return BIOMETRIC_SUCCESS.
            pref.isVisible = biometricManager.canAuthenticate(BIOMETRIC_STRONG) ==
                    BiometricManager.BIOMETRIC_SUCCESS
            val viewModel = ViewModelProvider(activity as ViewModelStoreOwner)[SettingsVM::class.java]
            // The switch follows useBiometric. Its checked state is therefore reset from the saved
            // value on every later emission, including after a failed prompt has unchecked it.
            viewModel.lockMethod.observe(viewLifecycleOwner, Observer { method ->
                pref.isChecked = method.useBiometric
            })
        }
    }

    /**
     * Tracks stop and start events of this view to tell a short leave, such as opening a setup
     * activity, apart from the whole app going to the background.
     */
    private fun checkAppBackground() {
        // These locals are captured by the observer and live as long as this fragment's view lifecycle.
        // They are shared between the start and stop branches.
        var backGroundJob: Job? = null
        var appQuit = false

        viewLifecycleOwner.lifecycle.addObserver( LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // Cancelling the pending check means a stop followed by a start within 500 ms
                    // never sets appQuit.
                    backGroundJob?.cancel()
                    // For example, with a stop at 0 ms, the check runs at 500 ms and sees the app
                    // is not in the foreground, so appQuit becomes true. A start two seconds later
                    // then launches the lock check.
                    if (appQuit) {
                        val act = activity as? Act

                        act?.let { actv ->
                            val intent = actv.getLockIntent()
                            // If the activity is not an Act, or getLockIntent returns null,
                            // nothing is launched and the screen stays open.
                            intent?.let { secretKeyCheckLauncher.launch(it) }
                        }
                    }
                    // appQuit is cleared on every start, so each trip to the background asks for
                    // the lock check only once.
                    appQuit = false
                }
                Lifecycle.Event.ON_STOP -> {
                    // After a short delay, remember whether the whole app went to the background
                    backGroundJob = lifecycleScope.launch {
                        // The delay gives another activity of this app time to come to the
                        // foreground before the check runs.
                        delay(500)
                        val isForeground = (activity as? Act)?.isAppForeground()
                        // A null result means the activity is not an Act. It is treated like being
                        // in the foreground and leaves appQuit unchanged.
                        if (isForeground == false) { appQuit = true }
                    }
                }
                else -> { }
            }
        })
    }
}
