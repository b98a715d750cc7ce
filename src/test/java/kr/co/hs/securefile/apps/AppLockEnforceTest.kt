/*
 * Runs the accessibility-based app lock end to end under Robolectric. The test installs packages,
 * sets a PIN lock, enables the monitor service through the secure settings string, and feeds
 * window-state events to the service by hand. It then follows the intents that get started: the
 * lock screen for a locked package, the relaunch after the right PIN, and the home action after
 * backing out. Each assertion pops the next started intent from the shadow application, so every
 * expected launch must be consumed before the next event is sent.
 */
package kr.co.hs.securefile.apps

import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.service.AppMonitorService
import kr.co.hs.securefile.v2.LockActivity
import kr.co.hs.securefile.v2.LockPinActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A locked app coming to the front brings up the lock screen for it; unlocking relaunches it, backing out goes home. */
@RunWith(RobolectricTestRunner::class)
class AppLockEnforceTest {
    @After fun tearDown() = cleanUp()

    /**
     * Builds the event the system sends when a package's window comes to the front, and hands it
     * straight to the service.
     */
    private fun AppMonitorService.windowOf(pkg: String) = onAccessibilityEvent(
        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })

    @Test
    fun lockedAppIsGatedUntilUnlocked() {
        installApp("com.example.mail", "Mail", 1L)
        installApp("com.example.notes", "Notes", 2L)
        setLock(2, "2468")
        app.secureFilePreference.useV2 = true // as the splash screen sets on a fresh install
        app.realm().executeTransaction { it.createObject(LockAppInfo::class.java, "com.example.mail") }
        assertFalse(AppMonitorService.isEnabled(app))
        // The assertions on either side show that isEnabled follows this secure setting, written
        // as package name and service class name joined by a slash.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/${AppMonitorService::class.java.name}")
        assertTrue(AppMonitorService.isEnabled(app))

        val service = Robolectric.setupService(AppMonitorService::class.java)
        val shadowApp = shadowOf(app)
        service.windowOf("com.example.notes")
        // Notes has no LockAppInfo row, so its window starts nothing.
        assertNull(shadowApp.nextStartedActivity)
        service.windowOf("com.example.mail")
        val lock = shadowApp.nextStartedActivity
        assertEquals(LockPinActivity::class.java.name, lock.component?.className)
        assertEquals("com.example.mail", lock.getStringExtra(LockActivity.EXTRA_PACKAGE))

        // the lock screen shows, the right PIN relaunches the app, which then stays open
        service.windowOf(app.packageName)
        // The PIN screen is built from the very intent the service started, so it gets the
        // EXTRA_PACKAGE of the app to relaunch.
        val pin = Robolectric.buildActivity(LockPinActivity::class.java, lock).setup().get()
        pin.binding.editText.setText("2468")
        pin.binding.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val relaunch = shadowOf(pin).nextStartedActivity
        assertEquals("com.example.mail", relaunch.`package` ?: relaunch.component?.packageName)
        // REORDER_TO_FRONT brings the app's existing activity forward instead of stacking a new
        // one.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        service.windowOf("com.example.mail")
        // Right after an unlock, the same package's window must not trigger the lock again.
        assertNull(shadowApp.nextStartedActivity)

        // after leaving, for Secure File or another app, it is locked again; backing out of the lock screen goes home
        service.windowOf(app.packageName)
        service.windowOf("com.example.mail")
        // Showing Secure File's own window in between is enough to lock the app again.
        assertEquals(LockPinActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        service.windowOf("com.example.notes")
        service.windowOf("com.example.mail")
        val again = Robolectric.buildActivity(LockPinActivity::class.java, shadowApp.nextStartedActivity).setup().get()
        again.onBackPressed()
        val home = shadowOf(again).nextStartedService
        assertEquals(AppMonitorService.ACTION_HOME, home.action)
        // The back press only sends ACTION_HOME to the service. Delivering that intent by hand
        // lets the service start the home activity.
        service.onStartCommand(home, 0, 1)
        assertTrue(shadowApp.nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
