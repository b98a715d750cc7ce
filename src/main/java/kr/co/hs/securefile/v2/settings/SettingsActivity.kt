/*
 * Hosts the settings screen: it swaps settings fragments into one container and feeds a shared
 * SettingsVM from three sources. The lock choice comes from the application's
 * SecureFilePreference, the system metadata and latest version come from Firebase Remote Config,
 * and the signed-in account comes from FirebaseAuth state callbacks. The auth listener is
 * registered in onCreate and removed in onDestroy, so the view model only receives account updates
 * while the activity exists. The popup methods hand each request to a new PopUpManager, with this
 * activity or the content layout as the anchor.
 */
package kr.co.hs.securefile.v2.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.databinding.ActivityV2SettingsBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.PopUpNavigator

/**
 * Fragments shown here can reach settingsVM and the navigation and popup methods through this
 * activity.
 */
class SettingsActivity : Act(), FirebaseAuth.AuthStateListener, PopUpNavigator {

    companion object {
        /**
         * Intent extra key for an int saying which sub-screen to open right after the main one; 0
         * or a missing extra opens only the main screen.
         */
        const val EXTRA_GO_THROW = "EXTRA_GO_THROW"

        const val GO_THROW_LOCK_METHOD = 1
    }

    //region public property ----------------------------------------------------------------------
    lateinit var binding: ActivityV2SettingsBinding
    lateinit var settingsVM: SettingsVM
    //endregion

    //region Activity Life-cycle ------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_settings)
        // Lets LiveData used in the layout's binding expressions refresh while this activity is
        // active.
        binding.lifecycleOwner = this
        run {
            setSupportActionBar(binding.toolbar)
            supportActionBar?.let{
                it.setDisplayHomeAsUpEnabled(true)
            }
        }

        //setup view model
        settingsVM = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SettingsVM::class.java)
        (applicationContext as SecureFileApplication).let { secFileApp ->
            //setup lock method
            settingsVM.setLockMethod(
                secFileApp.secureFilePreference.lockMethod ?: SecureFilePreference.LOCK_METHOD_NO,
                secFileApp.secureFilePreference.isLockFingerPrint
            )
        }

        //setup remote config
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener {
           // The completion listener runs whether or not the fetch succeeded, so the values read
           // here are whatever Remote Config currently has active; Task listeners run on the main
           // thread, which the view model's LiveData setters need.
           FirebaseRemoteConfig.getInstance().getString("systemMetadata").let {
               settingsVM.setSystemMetadata(it)
           }
            FirebaseRemoteConfig.getInstance().getLong("latestVersionCode").let {vc ->
                FirebaseRemoteConfig.getInstance().getString("latestVersionName").let {vn ->
                    settingsVM.setLatestVersionInfo(vc, vn)
                }
            }
        }

        // setup FirebaseAuth
        FirebaseAuth.getInstance().addAuthStateListener(this)

        //start settings fragment
        if (savedInstanceState == null) startSettingsMain()

        //go throw options
        if (savedInstanceState == null) intent?.getIntExtra(EXTRA_GO_THROW, 0)?.let { throwValue ->
            if(throwValue == GO_THROW_LOCK_METHOD) {
                // The main fragment was committed first without a back stack entry, so Back from
                // the lock screen returns to the main settings list.
                startSettingsLock()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy()

        // remove FirebaseAuth
        FirebaseAuth.getInstance().removeAuthStateListener(this)
    }
    //endregion

    //region Public Method ------------------------------------------------------------------------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like Back: it pops a sub-screen or, when only the main
            // fragment is left, leaves the activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion

    //region Firebase AuthStateListener Implement -------------------------------------------------
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        // FirebaseAuth calls this once when the listener is added and again whenever sign-in state
        // changes, so the view model starts out in the right state.
        val fbUser = firebaseAuth.currentUser
        if (fbUser != null) {
            settingsVM.setAccount(fbUser.uid, fbUser.email ?: "", fbUser.isEmailVerified)
            // The Crashlytics user id is set only when the account has an email.
            fbUser.email?.let { Firebase.crashlytics.setUserId(it) }
        } else {
            settingsVM.clearAccount()
        }
    }
    //endregion

    //region Public Method ------------------------------------------------------------------------
    fun startSettingsMain() {
        // Replaces the container without a back stack entry, so this becomes the root screen;
        // onCreate calls it only on a fresh start because the fragment manager restores fragments
        // after recreation.
        this.supportFragmentManager.beginTransaction()
            .replace(binding.fldContent.id, SettingsFragment())
            .commit()

    }

    /**
     * Pushed onto the back stack as "account", so Back returns to the previous fragment.
     */
    fun startSettingsAccount() {
        this.supportFragmentManager.beginTransaction()
            .replace(binding.fldContent.id, SettingsAccountFragment())
            .addToBackStack("account")
            .commit()
    }

    fun startSettingsLock() {
        this.supportFragmentManager.beginTransaction()
            .replace(binding.fldContent.id, SettingsLockFragment())
            .addToBackStack("lock")
            .commit()
    }
    //endregion

    //region PopUpNavigator -----------------------------------------------------------------------
    override fun showSnackBar(msgRes: Any) {
        // The snackbar is attached to binding.layoutContents, so it needs the binding set up in
        // onCreate.
        PopUpManager()
            .showSnackBar(binding.layoutContents, msgRes)
    }

    override fun showAlert(
        titleRes: Any,
        msgRes: Any,
        confirmListener: (() -> Unit)?,
        dismissListener: (() -> Unit)?
    ) {
        PopUpManager().showAlert(this, msgRes, confirmListener, dismissListener)
    }

    override fun showAlert(msgRes: Any, confirmListener: (() -> Unit)?, dismissListener: (() -> Unit)?) {
        PopUpManager().showAlert(this, msgRes, confirmListener, dismissListener)
    }

    override fun showAlert(msgRes: Any) {
        PopUpManager().showAlert(this, msgRes)
    }

    override fun showConfirm(
        titleRes: Any,
        msgRes: Any,
        confirmListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?,
        dismissListener: (() -> Unit)?
    ) {
        PopUpManager().showConfirm(this, titleRes, msgRes, null, confirmListener, cancelListener, dismissListener)
    }

    override fun showConfirm(
        msgRes: Any,
        confirmListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?,
        dismissListener: (() -> Unit)?
    ) {
        PopUpManager().showConfirm(this, msgRes, confirmListener, cancelListener, dismissListener)
    }
    //endregion

}
