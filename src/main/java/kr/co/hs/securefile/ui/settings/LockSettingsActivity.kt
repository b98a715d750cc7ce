/*
 * Shows the lock-method settings screen and records which method the user picks. The activity
 * hosts LockSettingsFragment, which marks the stored method with an enabled summary, enables the
 * fingerprint switch only when the application reports fingerprint support, and writes switch
 * changes straight to SecureFilePreference. Choosing no lock saves at once. Pattern, PIN and
 * password clicks start a setup activity under RC_PATTERN, RC_PIN or RC_PASSWORD, and the method
 * is saved in onActivityResult only when that activity returns RESULT_OK. For those three request
 * codes the settings activity closes whether or not setup succeeded.
 */
package kr.co.hs.securefile.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.SecureFilePreferenceFragment
import kr.co.hs.securefile.legacy.SecurePreference
import kr.co.hs.securefile.legacy.SecurePreferenceSwitch

class LockSettingsActivity : SecureFileActivity() {
    /**
     * Request codes that route each setup activity's result back to its branch in
     * onActivityResult, so they must stay distinct from each other.
     */
    companion object {
        const val RC_PATTERN = 1010
        const val RC_PIN = 1011
        const val RC_PASSWORD = 1012
    }

    class LockSettingsFragment : SecureFilePreferenceFragment() {
        /**
         * Kept as a field so onResume can refresh the switch's enabled state each time the screen
         * returns, not just once at creation.
         */
        private var mSecurePreferenceSwitchFingerPrint: SecurePreferenceSwitch? = null

        /**
         * These keys are the same strings that onPreferenceClick and onPreferenceChange switch on,
         * so a key renamed in the preference XML must be renamed in all three places.
         */
        override fun onCreateHsPreference(savedInstanceState: Bundle?, rootKey: String?) {
            val preferenceNoLock: SecurePreference? = findPreference("SettingsLockNo")
            val preferencePattern: SecurePreference? = findPreference("SettingsLockPattern")
            val preferencePassword: SecurePreference? = findPreference("SettingsLockPassword")
            val preferencePIN: SecurePreference? = findPreference("SettingsLockPin")
            mSecurePreferenceSwitchFingerPrint = findPreference("SettingsLockFingerPrint")

            val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
            // 0: none, 1: pattern, 2: PIN, 3: password
            when (application.secureFilePreference.lockMethod) {
                SecureFilePreference.LOCK_METHOD_NO -> {
                    preferenceNoLock?.apply { setSummary(R.string.SettingsLockSummaryEnable) }
                }
                SecureFilePreference.LOCK_METHOD_PATTERN -> {
                    preferencePattern?.apply { setSummary(R.string.SettingsLockSummaryEnable) }
                }
                SecureFilePreference.LOCK_METHOD_PIN -> {
                    preferencePIN?.apply { setSummary(R.string.SettingsLockSummaryEnable) }
                }
                SecureFilePreference.LOCK_METHOD_PASSWORD -> {
                    preferencePassword?.apply { setSummary(R.string.SettingsLockSummaryEnable) }
                }
            }
        }

        override fun onResume() {
            super.onResume()

            val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
            // Runs on every resume, so the switch follows the current result of isAbleFingerPrint
            // rather than the value seen when the fragment was created.
            mSecurePreferenceSwitchFingerPrint?.apply {
                isEnabled = application.isAbleFingerPrint()
            }
        }

        /**
         * Returns true only for the fingerprint switch, after storing its value. The cast to
         * Boolean relies on that key belonging to a switch, and any other key returns false.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            when (preference.key) {
                "SettingsLockFingerPrint" -> {
                    val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
                    application.secureFilePreference.isLockFingerPrint = newValue as Boolean

                    return true
                }
            }

            return false
        }

        /**
         * No lock needs no setup, so it is saved and the screen closes right away. The other three
         * keys only start their setup activity, and saving waits until that activity reports
         * success. Returning true marks the click as handled.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (preference.key) {
                "SettingsLockNo" -> {
                    val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
                    application.setLockMethod(SecureFilePreference.LOCK_METHOD_NO)
                    activity?.finish()

                    return true
                }
                "SettingsLockPattern" -> {
                    startActivityForResult(Intent(context, PatternLockSettingActivity::class.java), RC_PATTERN)
                    return true
                }
                "SettingsLockPin" -> {
                    startActivityForResult(Intent(context, PINSettingActivity::class.java), RC_PIN)
                    return true
                }
                "SettingsLockPassword" -> {
                    startActivityForResult(Intent(context, PasswordSettingActivity::class.java), RC_PASSWORD)
                    return true
                }
            }

            return false
        }

        /**
         * Each branch follows the same path: on RESULT_OK it stores the method and then sends one
         * analytics event whose action also records whether fingerprint unlock is on. For example,
         * a PIN setup that returns RESULT_OK while fingerprint is on stores LOCK_METHOD_PIN and
         * sends the PIN-with-fingerprint action.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                RC_PATTERN -> {
                    if (Activity.RESULT_OK == resultCode) {
                        val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
                        application.setLockMethod(SecureFilePreference.LOCK_METHOD_PATTERN)
                        // Comparing with true keeps the check false for any result other than
                        // true.
                        if (application.isLockFingerPrint() == true) {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePatternFingerPrint)
                        } else {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePattern)
                        }

                        activity?.finish()
                    } else {
                        // A cancelled setup leaves the stored lock method as it was but still
                        // closes the settings screen.
                        activity?.finish()
                    }
                }
                RC_PIN -> {
                    if (Activity.RESULT_OK == resultCode) {
                        val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
                        application.setLockMethod(SecureFilePreference.LOCK_METHOD_PIN)
                        if (application.isLockFingerPrint() == true) {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePINFingerPrint)
                        } else {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePIN)
                        }

                        activity?.finish()
                    } else {
                        activity?.finish()
                    }
                }
                RC_PASSWORD -> {
                    if (Activity.RESULT_OK == resultCode) {
                        val application: SecureFileApplication = (context?.applicationContext as SecureFileApplication)
                        application.setLockMethod(SecureFilePreference.LOCK_METHOD_PASSWORD)
                        if (application.isLockFingerPrint() == true) {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePasswordFingerPrint)
                        } else {
                            sendDefaultEvent(R.string.GoogleAnalyticsCategorySelectedSecureMethod, R.string.GoogleAnalyticsActionSelectedSecurePassword)
                        }

                        activity?.finish()
                    } else {
                        activity?.finish()
                    }
                }
            }

            // Called for every request code, including the three handled above.
            super.onActivityResult(requestCode, resultCode, data)
        }

        override fun onPreferencesFromResource(savedInstanceState: Bundle?, rootKey: String?): Int {
            return R.xml.preference_lock
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        // replace, rather than add, leaves the layoutSettings container holding a single
        // LockSettingsFragment each time onCreate runs.
        supportFragmentManager.beginTransaction().let {
            it.replace(R.id.layoutSettings, LockSettingsFragment())
            it.commit()
        }

        enableHomeButton(true)
        lock()
    }
}
