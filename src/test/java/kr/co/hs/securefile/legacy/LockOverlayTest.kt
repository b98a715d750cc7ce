/*
 * Checks the legacy lock overlay on MainActivity. One test starts from SplashActivity with the v2
 * screens off and unlocks with the pattern. It then switches the stored method to PIN (2) and
 * password (3), sends the activity through a full restart so the overlay asks again, and checks
 * that a wrong secret keeps the contents hidden. The other test has the forgotten pattern mailed
 * through FunctionsServer. Preferences persist for the app, and the @After hook signs out of
 * FirebaseAuth.
 */
package kr.co.hs.securefile.legacy

import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import cloudfunctions.FunctionsServer
import com.google.firebase.auth.FirebaseAuth
import kr.co.hs.securefile.R
import kr.co.hs.securefile.ui.main.MainActivity
import kr.co.hs.securefile.v2.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner


@RunWith(RobolectricTestRunner::class)
class LockOverlayTest {

    /** From the start with the v2 UI off: the legacy home asks for the pattern, then the PIN, then the password on return; a wrong one keeps it shut. */
    @Test
    fun eachLockMethodRefusesAWrongSecretAndOpensForTheRightOne() {
        app.secureFilePreference.apply {
            isShownGuide = true
            lockPatternValue = "1235"
            lockPINValue = "2468"
            lockPasswordValue = "secret1"
            lockMethod = 1
            useV2 = false
        }
        // With useV2 false, the splash must start the legacy MainActivity; next() checks the
        // class.
        val splash = launch(SplashActivity::class.java).get()
        // The controller is kept so the lifecycle can be driven again below.
        val controller = next(splash, MainActivity::class.java)
        val main = controller.get()
        assertTrue(main.shown(R.id.layoutPatternLock))
        assertFalse(main.shown(R.id.layoutContents))
        // While locked, the toolbar menu has no visible items.
        assertFalse(main.findViewById<Toolbar>(R.id.toolbar).menu.hasVisibleItems())
        // "1598" is not the stored "1235", so the error text appears and the contents stay hidden.
        drawPattern(main.findViewById(R.id.patternLockViewCheck), "1598")
        assertEquals(main.getString(R.string.DescErrorCurrentPattern), main.text(R.id.textPatternLockMessage))
        assertFalse(main.shown(R.id.layoutContents))
        drawPattern(main.findViewById(R.id.patternLockViewCheck), "1235")
        assertTrue(main.shown(R.id.layoutContents))
        assertTrue(main.findViewById<Toolbar>(R.id.toolbar).menu.hasVisibleItems())

        // Each entry pairs a lock method number with its overlay ids, always in the order layout,
        // input, button, message, which the indexes below rely on.
        for ((method, ids) in listOf(2 to listOf(R.id.layoutPINLock, R.id.editPINLock, R.id.btnPINLockRight, R.id.textPINLockMessage),
                3 to listOf(R.id.layoutPasswordLock, R.id.editPasswordLock, R.id.btnPasswordLockRight, R.id.textPasswordLockMessage))) {
            // The method is changed before the restart, so the overlay shown on return uses it.
            app.secureFilePreference.lockMethod = method
            // A full pause, stop, restart, start, resume, as when the user leaves the app and
            // comes back.
            controller.pause().stop().restart().start().resume()
            idle()
            assertTrue(main.shown(ids[0]))
            // "0000" matches neither the PIN nor the password.
            main.findViewById<EditText>(ids[1]).setText("0000")
            main.findViewById<Button>(ids[2]).performClick()
            assertEquals(main.getString(if (method == 2) R.string.DescNotMatchPIN else R.string.DescPasswordNoMatch), main.text(ids[3]))
            assertFalse(main.shown(R.id.layoutContents))
            main.findViewById<EditText>(ids[1]).setText(if (method == 2) "2468" else "secret1")
            main.findViewById<Button>(ids[2]).performClick()
            assertTrue(main.shown(R.id.layoutContents))
        }
    }

    /** A signed-in user who forgot the pattern has it mailed from the overlay. */
    @Test
    fun forgottenPatternIsMailedToTheUser() {
        FunctionsServer.start(0)
        retrofitOnMainThread()
        signUpVerified("forgot@example.com")
        app.secureFilePreference.apply {
            isShownGuide = true
            // "14789" is the value the mail's secret field must carry.
            lockPatternValue = "14789"
            lockMethod = 1
        }
        val main = launch(MainActivity::class.java).get()
        // The send button is expected on the pattern overlay for this signed-in user.
        assertTrue(main.shown(R.id.btnSendSecretPattern))
        main.findViewById<Button>(R.id.btnSendSecretPattern).performClick()
        waitForDialog(main.getString(R.string.SuccessSendSecret))
        // last() takes the newest mail to this address and fails if there is none.
        val mail = FunctionsServer.MAILS.last { it["to"] == "forgot@example.com" }
        assertEquals("secretKey", mail["kind"])
        assertEquals("14789", mail["secret"])
        // Sending the pattern does not unlock the screen.
        assertFalse(main.shown(R.id.layoutContents))
    }

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()
}
