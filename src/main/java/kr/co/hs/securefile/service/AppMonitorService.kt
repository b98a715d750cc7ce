/*
 * Watches which package brings a window to the front and starts a lock screen over packages that
 * have a LockAppInfo row. pendingPackage and lockShown follow a lock screen that was started, and
 * unlockedPackage marks a package the user got past until they move elsewhere. An ACTION_HOME
 * command resets both and opens the home screen.
 */
package kr.co.hs.securefile.service

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.v2.LockActivity
import kr.co.hs.securefile.v2.LockPasswordActivity
import kr.co.hs.securefile.v2.LockPatternActivity
import kr.co.hs.securefile.v2.LockPinActivity

/**
 * Watches the app that comes to the front and puts the lock screen over a locked one
 * (a LockAppInfo row). The lock screens send ACTION_HOME when the user backs out.
 */
class AppMonitorService : AccessibilityService() {
    companion object {
        const val ACTION_HOME = "ACTION_HOME"

        fun isEnabled(context: Context): Boolean {
            val me = ComponentName(context, AppMonitorService::class.java)
            // The setting holds flattened component names separated by colons; a null setting
            // means nothing is enabled.
            val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
            return enabled.split(':').any { ComponentName.unflattenFromString(it) == me }
        }
    }

    // package the lock screen was raised for, and whether that screen has been shown yet
    private var pendingPackage: String? = null
    private var lockShown = false
    // package unlocked until the user leaves it
    private var unlockedPackage: String? = null

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val name = event.packageName?.toString() ?: return
        if (name == packageName) {
            // A window from this app while a lock is pending means the lock screen has appeared;
            // opening this app with nothing pending ends any unlock.
            lockShown = pendingPackage != null
            if (pendingPackage == null) unlockedPackage = null
            return
        }
        if (name == pendingPackage) {
            // back from a successful unlock; before the lock screen shows, keep waiting
            if (lockShown) {
                unlockedPackage = name
                pendingPackage = null
            }
            return
        }
        // Any other package cancels a pending lock, and leaving the unlocked package revokes its
        // unlock. Example: unlock A, switch to B, return to A, and A is locked again.
        pendingPackage = null
        if (name == unlockedPackage) return
        unlockedPackage = null
        if (isLockedPackage(name)) {
            lockIntent(name)?.let {
                pendingPackage = name
                lockShown = false
                startActivity(it)
            }
        }
    }

    private fun isLockedPackage(name: String): Boolean {
        val realm = (applicationContext as SecureFileApplication).realm()
        // refresh moves this Realm instance to the latest data, so rows written since its last
        // read are seen.
        realm.refresh()
        return realm.where(LockAppInfo::class.java).equalTo("packageName", name).findFirst() != null
    }

    private fun lockIntent(name: String): Intent? {
        val preference = (applicationContext as SecureFileApplication).secureFilePreference
        // Anything but true picks the legacy LockActivity for each method.
        val v2 = preference.useV2 == true
        val target = when (preference.lockMethod) {
            SecureFilePreference.LOCK_METHOD_PATTERN -> if (v2) LockPatternActivity::class.java else kr.co.hs.securefile.ui.lock.LockActivity::class.java
            SecureFilePreference.LOCK_METHOD_PIN -> if (v2) LockPinActivity::class.java else kr.co.hs.securefile.ui.lock.LockActivity::class.java
            SecureFilePreference.LOCK_METHOD_PASSWORD -> if (v2) LockPasswordActivity::class.java else kr.co.hs.securefile.ui.lock.LockActivity::class.java
            else -> return null
        }
        // NEW_TASK is needed to start an activity from a service; CLEAR_TOP reuses a lock screen
        // already in that task.
        return Intent(this, target)
            .putExtra(LockActivity.EXTRA_PACKAGE, name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_HOME) {
            pendingPackage = null
            unlockedPackage = null
            startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return START_NOT_STICKY
    }

    override fun onInterrupt() {}
}
