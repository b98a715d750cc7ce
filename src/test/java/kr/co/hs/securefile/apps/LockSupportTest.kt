/*
 * Covers the two ways out of a forgotten PIN. One test signs in a verified user against a local
 * functions server, fails the PIN three times and checks the mail request the server recorded. The
 * other shows a six-digit support code and checks that its topic is subscribed. It then launches
 * the splash screen with a disableLock command and checks that the lock is removed.
 */
package kr.co.hs.securefile.apps

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cloudfunctions.FunctionsServer
import com.google.firebase.auth.AuthAccounts
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.LockPinActivity
import kr.co.hs.securefile.v2.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class LockSupportTest {
    @After fun tearDown() = cleanUp()

    /** After three wrong PINs a signed-in, verified user can have the PIN mailed. */
    @Test
    fun forgottenPinIsMailedAfterThreeWrongTries() {
        // Port 0 lets the server pick a free port. stop runs in finally, so the server is released
        // even when an assertion fails.
        val server = FunctionsServer.start(0)
        try {
            // nanoTime makes the address unique, so creating the account cannot collide with one
            // from an earlier run.
            val email = "pin${System.nanoTime()}@example.com"
            val auth = FirebaseAuth.getInstance()
            AuthAccounts.setEmailVerified(auth.createUserWithEmailAndPassword(email, "secret1").result.user!!.uid)
            auth.signInWithEmailAndPassword(email, "secret1")
            setLock(2, "8642")
            val pin = Robolectric.buildActivity(LockPinActivity::class.java).setup().get()
            // The button is checked before each wrong try, so it must stay hidden through the
            // first two misses and appear only after the third.
            repeat(3) {
                assertEquals(View.GONE, pin.binding.btnSendSecretPin.visibility)
                pin.binding.editText.setText("0000")
                pin.binding.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
            assertEquals(View.VISIBLE, pin.binding.btnSendSecretPin.visibility)
            pin.binding.btnSendSecretPin.performClick()
            // The button hides again once the request completes, which is the cue to read the
            // recorded mail.
            idleUntil { pin.binding.btnSendSecretPin.visibility == View.GONE }
            val mail = FunctionsServer.MAILS.last()
            // The mail holds the recipient, its kind and type, and the stored PIN itself.
            assertEquals(listOf(email, "secretKey", "pin", "8642"), listOf(mail["to"], mail["kind"], mail["type"], mail["secret"]))
        } finally {
            server.stop()
        }
    }

    /** The support button shows a random six-digit code and subscribes its messaging topic; the push on it removes the lock. */
    @Test
    fun supportCodeIsShownAndSubscribed() {
        setLock(2, "8642")
        val pin = Robolectric.buildActivity(LockPinActivity::class.java).setup().get()
        pin.binding.btnRequestSupport.performClick()
        // The code is read from the dialog's editCode field. It must equal the stored supportCode
        // without its support_ prefix.
        val code = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editCode).text.toString()
        assertTrue(code.matches(Regex("\\d{6}")))
        assertEquals("support_$code", app.secureFilePreference.supportCode)
        assertTrue(FirebaseMessaging.TOPICS.contains("support_$code"))
        // the support side's push, tapped, opens the launcher with the disable-lock command
        Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java).putExtra("command", "disableLock")).setup()
        // lockMethod 0 means no lock, the same value cleanUp resets to.
        assertEquals(0, app.secureFilePreference.lockMethod)
    }
}
