/*
 * Helpers shared by the settings tests, each keyed by a preference key or a view id. Every click
 * or setup step ends in idle, so the looper has caught up before the caller checks. cleanUp undoes
 * the sign-in, the Remote Config file and the lock method that a test may leave behind.
 */
package kr.co.hs.securefile.settings

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.AuthAccounts
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.settings.SettingsActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** Shared steps of the settings tests: pump the main looper, make accounts, find and click preferences. */
internal val app get() = ApplicationProvider.getApplicationContext<SecureFileApplication>()

/**
 * The condition is always true, so this only does whatever idleUntil does before its first check.
 */
internal fun idle() = idleUntil { true }

internal const val PASSWORD = "secret1"

/** A new account, optionally verified, signed in; returns its e-mail. */
internal fun signIn(verified: Boolean = true): String {
    val email = "u${System.nanoTime()}@example.com"
    val auth = FirebaseAuth.getInstance()
    // The task's result is read at once, so account creation must be complete when the call
    // returns.
    val uid = auth.createUserWithEmailAndPassword(email, PASSWORD).result.user!!.uid
    if (verified) {
        // A verified account is marked by uid and then signed in again with the same password.
        AuthAccounts.setEmailVerified(uid)
        auth.signInWithEmailAndPassword(email, PASSWORD)
    }
    return email
}

internal fun remoteConfig(vararg lines: String) {
    // Writes one key=value line per argument to a temp file that is deleted when the JVM exits.
    val f = File.createTempFile("remoteconfig", ".properties").apply { writeText(lines.joinToString("\n")); deleteOnExit() }
    System.setProperty("securefile.remoteconfig.file", f.path)
}

internal fun openSettings(): SettingsActivity =
    Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { idle() }

internal fun SettingsActivity.fragment() =
    supportFragmentManager.findFragmentById(binding.fldContent.id) as PreferenceFragmentCompat

internal fun SettingsActivity.pref(key: String): Preference = fragment().findPreference(key)!!

internal fun SettingsActivity.click(key: String) { pref(key).performClick(); idle() }

/**
 * Each call takes the next intent the activity started, or null when none is left.
 */
internal fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

internal fun lastDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/**
 * Gives null instead of throwing when the latest dialog is missing or is not an AlertDialog, so it
 * can sit inside an idleUntil condition.
 */
internal fun lastDialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

internal fun cleanUp() {
    FirebaseAuth.getInstance().signOut()
    System.clearProperty("securefile.remoteconfig.file")
    // Undoes the PIN and pattern lock methods that tests set.
    app.secureFilePreference.lockMethod = 0
}
