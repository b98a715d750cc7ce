/*
 * Account settings screen built on Firebase Authentication. On each resume the activity reloads
 * the current user, and only after that succeeds does it put in a new fragment, so the preference
 * list shows the latest account state. A missing or invalid user gets an alert and the screen
 * closes. The nested fragment shows or hides preferences from its XML and sends clicks to
 * sign-out, email verification, password reset mail or account deletion. Deletion first goes
 * through a sign-in screen launched for a result. The shared refresh layout's spinner is the busy
 * indicator for these asynchronous steps.
 */
package kr.co.hs.securefile.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreferenceFragment
import kr.co.hs.securefile.legacy.SecurePreference
import kr.co.hs.securefile.rest.ApiInstance

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountSettingsActivity : SecureFileActivity() {

    /**
     * Loads its preferences from the XML returned by onPreferencesFromResource and handles clicks
     * through onPreferenceClick; onCreateHsPreference fills the preference fields by key.
     */
    class AccountSettingsFragment: SecureFilePreferenceFragment() {
        /**
         * Set in onCreateHsPreference by key; findPreference gives null when the key is absent, so
         * all uses go through safe calls.
         */
        var mPreferenceEmailVerification: SecurePreference? = null
        var mPreferencePasswordChange: SecurePreference? = null
        var mPreferenceSignOut: SecurePreference? = null
        var mPreferenceDeleteUser: SecurePreference? = null

        override fun onCreateHsPreference(savedInstanceState: Bundle?, rootKey: String?) {
            mPreferenceEmailVerification = findPreference("EmailVerification")
            mPreferencePasswordChange = findPreference("ChangePassword")
            mPreferenceSignOut = findPreference("SignOut")
            mPreferenceDeleteUser = findPreference("DeleteUser")

            // With a signed-in user, verification shows only while the email is unverified and
            // deletion is offered. With no user, verification shows and deletion is hidden.
            FirebaseAuth.getInstance().currentUser?.let { fbUser ->
                mPreferenceEmailVerification?.isVisible = !fbUser.isEmailVerified
                mPreferenceDeleteUser?.isVisible = true
            } ?: run {
                mPreferenceEmailVerification?.isVisible = true
                mPreferenceDeleteUser?.isVisible = false
            }
        }

        /**
         * Returning false turns down every value change, so no preference on this screen stores a
         * new value.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            return false
        }

        /**
         * Returns true only for the four known keys while hosted by an AccountSettingsActivity;
         * other keys or hosts return false.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            (activity as? AccountSettingsActivity)?.let { activity ->
                activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing
                when(preference.key) {
                    "DeleteUser" -> {
                        run {
                            // Nothing is deleted here: the user signs in again in credential mode,
                            // and the activity's signInResult carries on only on RESULT_OK.
                            activity.signInResult.launch(Intent(getActivity(), SignInActivity::class.java).also {
                                it.putExtra("EXTRA_MODE", SignInActivity.MODE_CREDENTIAL)
                            })
                        }
                    }
                    "SignOut" -> {
                        // Signs out through the application object, then closes the host activity.
                        context?.apply {
                            (applicationContext as SecureFileApplication).signOut()
                        }
                        getActivity()?.finish()
                    }
                    "EmailVerification" -> {
                        // getIdToken(true) forces a fresh token before emailVerification is
                        // called. Its callback always stops the spinner and shows an alert only
                        // when it gets an error. With no current user nothing happens, but the
                        // click still counts as handled.
                        FirebaseAuth.getInstance().currentUser?.let { fbUser ->
                            activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                            fbUser.getIdToken(true).addOnSuccessListener {
                                activity.emailVerification(it.token!!) { e ->
                                    e?.also {
                                        activity.showAlert(it.message!!) {}
                                    }
                                    activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                                }
                            }.addOnFailureListener {
                                activity.showAlert(it.message!!) {}
                                activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                            }
                        }
                    }
                    "ChangePassword" -> {
                        // Only the positive button sends the reset mail. If the user or their
                        // email is null, the dialog closes and nothing is sent.
                        showConfirm(R.string.PasswordChangeMailTitle, R.string.PasswordChangeMailMessage) {
                            if (it == DialogInterface.BUTTON_POSITIVE) {
                                FirebaseAuth.getInstance().currentUser?.also { fbUser ->
                                    fbUser.email?.also { email ->
                                        (getActivity() as? AccountSettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
                                        // The callbacks look up the host again with getActivity
                                        // and a safe cast, so spinner and alert updates are
                                        // skipped if the fragment is no longer attached by then.
                                        ApiInstance.resetPassword(context, email).enqueue(object : Callback<ResponseBody> {
                                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                                (getActivity() as? AccountSettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                                                // Retrofit's isSuccessful means a 2xx status; any
                                                // other status, such as 404, shows the failure
                                                // message.
                                                if (response.isSuccessful) {
                                                    (getActivity() as? AccountSettingsActivity)?.showAlert(R.string.SuccessPasswordChangeMail) {}
                                                } else {
                                                    (getActivity() as? AccountSettingsActivity)?.showAlert(R.string.FailedPasswordChangeMail) {}
                                                }
                                            }
                                            // Network or conversion failures land here;
                                            // ErrorUnknown is shown when the throwable has no
                                            // message.
                                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                                (getActivity() as? AccountSettingsActivity)?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                                                (getActivity() as? AccountSettingsActivity)?.showAlert(t.message?:getString(R.string.ErrorUnknown)) {}
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
            return false
        }

        override fun onPreferencesFromResource(savedInstanceState: Bundle?, rootKey: String?): Int {
            return R.xml.preference_account
        }
    }

    /**
     * Registered as a property initializer, so registration takes place while the activity is
     * being built, before it is started, as the Activity Result API needs.
     */
    val signInResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A cancelled or failed re-sign-in does nothing.
        if (it.resultCode == RESULT_OK) {
            showConfirm(R.string.SettingsAccountDeleteUserTitle, R.string.DeleteUserDescription) {
                when(it) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                        // On success the app signs out and the screen closes; on failure an alert
                        // shows and the spinner stops. If there is no current user, the chain is
                        // null and the elvis branch just stops the spinner.
                        FirebaseAuth.getInstance().currentUser?.delete()?.addOnSuccessListener {
                            (applicationContext as SecureFileApplication).signOut()
                            finish()
                        }?.addOnFailureListener {
                            showAlert(it.message!!) {}
                            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                        }?:run {
                            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // 액션바 설정
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        enableHomeButton(true)
        lock()

        // Colours the pull-down spinner that the rest of this screen switches on and off.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        // Logs a screen_view analytics event with a fixed screen name and class.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "계정 설정 화면")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AccountSettingsActivity")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onResume() {
        super.onResume()

        // The spinner stays on until the reload callbacks finish.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        // A new fragment is made after every successful reload, so its visibility rules run again;
        // an email verified elsewhere while the screen was paused hides the verification entry on
        // return.
        FirebaseAuth.getInstance().currentUser?.reload()?.addOnSuccessListener {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.layoutSettings, AccountSettingsFragment())
            fragmentTransaction.commit()
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }?.addOnFailureListener { e ->
            if (e is FirebaseAuthInvalidUserException) {
                showAlert(R.string.ErrorInvalidUser) {
                    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    finish()
                }
            } else {
                showAlert(e.message?: getString(R.string.ErrorUnknown)) {}
            }
        } ?: run {
            // No signed-in user at all is handled like an invalid user: alert, then the screen
            // closes.
            showAlert(R.string.ErrorInvalidUser) {
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                finish()
            }
        }
    }
}
