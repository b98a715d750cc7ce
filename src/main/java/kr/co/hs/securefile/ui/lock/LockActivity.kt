/*
 * Shows a lock screen that matches the stored lock method (pattern, PIN or password) inside a
 * single container. When any of the three screens reports success, it launches the package named
 * in the EXTRA_PACKAGE intent extra and finishes. All three unlock callbacks share one path,
 * onUnlockPattern. Cancelling goes through onBackPressed, which also starts AppMonitorService with
 * the "ACTION_HOME" action.
 */
package kr.co.hs.securefile.ui.lock

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kr.co.hs.securefile.Act
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.service.AppMonitorService

class LockActivity: Act(), PatternLockFragment.PatternLockFragmentListener, PasswordLockFragment.PasswordLockFragmentListener, PinLockFragment.PinLockFragmentListener {
    companion object {
        const val EXTRA_PACKAGE = "EXTRA_PACKAGE"
    }

    var requestPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_container)

        // If the stored method matches none of the three constants, no fragment is added and the
        // container stays empty.
        when((this.applicationContext as SecureFileApplication).secureFilePreference.lockMethod) {
            SecureFilePreference.LOCK_METHOD_PATTERN -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, PatternLockFragment.newInstance()).commit()
            }
            SecureFilePreference.LOCK_METHOD_PIN -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, PinLockFragment.newInstance()).commit()
            }
            SecureFilePreference.LOCK_METHOD_PASSWORD -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, PasswordLockFragment.newInstance()).commit()
            }
        }

        // This stays null when the extra is absent, and unlocking then only finishes the activity.
        this.requestPackageName = this.intent?.getStringExtra(EXTRA_PACKAGE)
    }

    /**
     * This looks up the launcher intent of the requested package and reorders that task to the
     * front if it exists. A package with no launch intent starts nothing, but finish() still runs
     * in every case.
     */
    override fun onUnlockPattern() {
        this.requestPackageName?.let {
            this.packageManager.getLaunchIntentForPackage(it)?.let { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                this.startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Cancelling is routed through onBackPressed so that it also sends the home action to the
     * service.
     */
    override fun onCancel() {
        this.onBackPressed()
    }

    /**
     * PIN and password unlocks reuse the pattern path, so all three behave the same.
     */
    override fun onUnlockPin() {
        this.onUnlockPattern()
    }

    override fun onUnlockPassword() {
        this.onUnlockPattern()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // The service is started with a plain action string and no extras.
        val intentHomeApp = Intent(this, AppMonitorService::class.java)
        intentHomeApp.action = "ACTION_HOME"
        startService(intentHomeApp)
    }
}
