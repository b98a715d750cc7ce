package kr.co.hs.securefile.legacy

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.view.hspatternlockview.HsPatternLockView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Small helpers the legacy tests share: start screens, wait, draw a pattern, read texts. */
internal val app: SecureFileApplication get() = ApplicationProvider.getApplicationContext()

/**
 * Most helpers call this so that UI work posted to the main looper has run before the next step or
 * assertion.
 */
internal fun idle() = ShadowLooper.idleMainLooper()

/**
 * setup() takes the activity through create, start, resume and visible.
 */
internal fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(cls, intent).setup().also { idle() }

/** The activity the given one started last, built and resumed as Android would. */
internal fun <T : Activity> next(from: Activity, cls: Class<T>): ActivityController<T> {
    // Reading nextStartedActivity consumes it, so each started activity can be taken only once.
    val intent = shadowOf(from).nextStartedActivity ?: error("nothing started from ${from.javaClass.simpleName}")
    check(intent.component?.className == cls.name) { "started ${intent.component}, not ${cls.name}" }
    return launch(cls, intent)
}

/** Hands the result of [child] back to [parent] for the request [parent] made last. */
internal fun returnResult(parent: Activity, child: Activity) {
    val shadow = shadowOf(child)
    // This consumes the pending request. The result code and intent come from the child's shadow,
    // as set by its setResult.
    val request = shadowOf(parent).nextStartedActivityForResult ?: error("no request pending")
    shadowOf(parent).receiveResult(request.intent, shadow.resultCode, shadow.resultIntent)
    idle()
}

internal fun waitFor(what: String, cond: () -> Boolean) {
    // Up to 300 tries 20 ms apart, about 6 s of sleep, before failing. The sleep gives work on
    // other threads, such as network callbacks, time to finish.
    repeat(300) {
        if (cond()) return
        idle()
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Drags a finger over the cells, numbered 1 to 9 row by row. */
internal fun drawPattern(view: HsPatternLockView, cells: String) {
    // Both axes use the width, so the view is taken to be square. For cell '5': n = 4, x = y = 1.5
    // × size. For cell '9': n = 8, x = y = 2.5 × size.
    val size = view.width / 3f
    val t = SystemClock.uptimeMillis()
    // The first cell sends DOWN and later cells send MOVE, each 1 ms after the previous one. UP
    // follows 1 ms after the last cell. An empty string sends nothing.
    cells.forEachIndexed { i, c ->
        val n = c - '1'
        val x = size * (n % 3 + 0.5f)
        val y = size * (n / 3 + 0.5f)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0))
    }
    idle()
}

internal fun Activity.shown(id: Int): Boolean = findViewById<View>(id).isShown

internal fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Every visible text on the screen, the way a user reads it. */
internal fun texts(v: View): List<String> = when {
    // A hidden view drops its whole subtree. Blank texts are skipped too.
    !v.isShown -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
    else -> emptyList()
}

/** Opens the legacy settings from the home screen's menu. */
internal fun openSettings(main: kr.co.hs.securefile.ui.main.MainActivity): kr.co.hs.securefile.ui.settings.SettingsActivity {
    shadowOf(main).clickMenuItem(kr.co.hs.securefile.R.id.menuSettings)
    return next(main, kr.co.hs.securefile.ui.settings.SettingsActivity::class.java).get()
}

/** Taps the preference row with the given key on a legacy settings screen. */
internal fun clickPref(activity: androidx.fragment.app.FragmentActivity, key: String) {
    idle()
    // The cast fails unless the screen hosts a PreferenceFragmentCompat in layoutSettings. The !!
    // below fails when the key is absent.
    val fragment = activity.supportFragmentManager.findFragmentById(kr.co.hs.securefile.R.id.layoutSettings) as androidx.preference.PreferenceFragmentCompat
    fragment.findPreference<androidx.preference.Preference>(key)!!.performClick()
    idle()
}

/** Presses a button of the dialog on top. */
internal fun clickDialog(which: Int) {
    idle()
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
    idle()
}

internal fun signUpVerified(email: String): String {
    // .result reads the task at once, so the task must already be complete. Every test account
    // shares the password "secret1".
    val uid = com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").result.user!!.uid
    com.google.firebase.auth.AuthAccounts.setEmailVerified(uid)
    return uid
}

/** Waits for a dialog showing the given text. */
internal fun waitForDialog(text: String) = waitFor("a dialog saying $text") {
    // False while no dialog exists yet, or while it is not showing or lacks the text.
    org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { it.isShowing && text in texts(it.window!!.decorView) } == true
}

/**
 * On a device Retrofit hands enqueue() results to the main thread; on the JVM it picks its plain
 * platform and calls back on OkHttp's thread, where the legacy screens' dialogs cannot be built.
 * This puts Retrofit's Android platform in place, as a device has it.
 */
internal fun retrofitOnMainThread() {
    val platform = Class.forName("retrofit2.Platform")
    val field = platform.getDeclaredField("PLATFORM")
    val android = Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    // Unsafe writes the static field at its offset, bypassing the access checks Field.set would
    // apply.
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    @Suppress("DEPRECATION")
    unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), android)
}

/**
 * One emptied external storage folder for every legacy test: FileActivity reads the storage root
 * once, when its class loads, as on a device where it never changes.
 */
internal fun sdcard(): java.io.File {
    // The fixed path is shared by every test and run. Emptying it first keeps files left by
    // earlier tests out of the listings.
    val dir = java.io.File(System.getProperty("java.io.tmpdir"), "securefile-legacy-sdcard")
    dir.deleteRecursively()
    dir.mkdirs()
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dir.toPath())
    return dir
}
