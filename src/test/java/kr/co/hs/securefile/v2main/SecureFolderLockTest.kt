/*
 * With a lock method and PIN stored, opening the locker must start LockPinActivity for a result,
 * and the secure view opens only after RESULT_OK. The test then makes the process look cached,
 * stops the activity for 600 ms of looper time and resumes it, expecting a second lock request.
 * Cancelling that request leaves the secure view for external storage.
 */
package kr.co.hs.securefile.v2main

import android.app.Activity
import android.app.ActivityManager
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.LockPinActivity
import kr.co.hs.securefile.v2.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** The locker opens the secure view behind the lock screen; after a stay in the background it asks again, and cancelling leaves it. */
@RunWith(RobolectricTestRunner::class)
class SecureFolderLockTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun openBehindLockAndRelock() {
        grantStorage()
        app.secureFilePreference.lockMethod = 2
        app.secureFilePreference.lockPINValue = "1234"
        // Run only for the splash screen's side effects; the main screen below is built without
        // its intent, through a controller kept for driving the lifecycle.
        launchMain() // the splash step
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.files()
        shadowOf(main).clickMenuItem(R.id.menuFolderLocker)
        val lock = shadowOf(main).nextStartedActivityForResult
        assertEquals(LockPinActivity::class.java.name, lock.intent.component?.className)
        assertFalse(main.isInternalStorage())
        shadowOf(main).receiveResult(lock.intent, Activity.RESULT_OK, null)
        idleUntil { main.isInternalStorage() }

        // the app goes to the background for more than 500 ms, then comes back
        val am = app.getSystemService(ActivityManager::class.java)
        // A single process entry with IMPORTANCE_CACHED makes the app appear to be in the
        // background.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, 0, null).apply {
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        controller.pause().stop()
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        controller.start().resume()
        val relock = shadowOf(main).nextStartedActivityForResult
        assertEquals(LockPinActivity::class.java.name, relock.intent.component?.className)
        shadowOf(main).receiveResult(relock.intent, Activity.RESULT_CANCELED, null)
        idleUntil { !main.isInternalStorage() }
        assertTrue(main.isExternalStorage())
    }
}
