/*
 * Exercises the legacy settings screens reached from MainActivity's menu: lock setup, fingerprint
 * unlock, sign-up, sign-out, switching to the v2 screens, and the two guides. Each step builds the
 * next activity from the intent the previous one recorded, using next(), and returnResult delivers
 * a child's result to its parent. The lock method is read back as a number in
 * secureFilePreference: the pattern gives 1, and setting a PIN and then a password ends at 3.
 * Preferences and the FirebaseAuth user are shared by all tests in the process, so the @After hook
 * signs out.
 */
package kr.co.hs.securefile.legacy

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import cloudfunctions.FunctionsServer
import com.google.firebase.auth.FirebaseAuth
import kr.co.hs.securefile.R
import kr.co.hs.securefile.ui.app.AppSelectActivity
import kr.co.hs.securefile.ui.guide.AppLockGuideActivity
import kr.co.hs.securefile.ui.guide.GuideActivity
import kr.co.hs.securefile.ui.main.MainActivity
import kr.co.hs.securefile.ui.settings.AccountSettingsActivity
import kr.co.hs.securefile.ui.settings.LockSettingsActivity
import kr.co.hs.securefile.ui.settings.PINSettingActivity
import kr.co.hs.securefile.ui.settings.PasswordSettingActivity
import kr.co.hs.securefile.ui.settings.PatternLockSettingActivity
import kr.co.hs.securefile.ui.settings.SignInActivity
import kr.co.hs.view.hspatternlockview.HsPatternLockView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class LegacySettingsTest {

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    /**
     * Marks the guide as seen before each MainActivity launch.
     */
    private fun home(): MainActivity {
        app.secureFilePreference.isShownGuide = true
        return launch(MainActivity::class.java).get()
    }

    /** The legacy lock settings set a pattern, then a PIN, then a password, each confirmed twice. */
    @Test
    fun lockSettingsSetPatternPinAndPassword() {
        signUpVerified("lock@example.com")
        val settings = openSettings(home())
        clickPref(settings, "SettingsLock")
        // A var because each pass of the loop below opens a fresh LockSettingsActivity.
        var lock = next(settings, LockSettingsActivity::class.java).get()
        clickPref(lock, "SettingsLockPattern")
        val pattern = next(lock, PatternLockSettingActivity::class.java).get()
        val view = pattern.findViewById<HsPatternLockView>(R.id.patternLockViewSettings)
        // drawPattern numbers the cells 1 to 9 row by row. For a view 300 wide, each cell is 100,
        // and "5" (index 4) is touched at x = 100 × (4 % 3 + 0.5) = 150 and y = 100 × (4 / 3 +
        // 0.5) = 150, the centre.
        drawPattern(view, "1235")
        // The first click takes the pattern, and the second draw and click below confirm it.
        pattern.findViewById<Button>(R.id.btnRightSettings).performClick()
        drawPattern(view, "1235")
        pattern.findViewById<Button>(R.id.btnRightSettings).performClick()
        // After the pattern screen's result is delivered, the lock screen must be finishing.
        returnResult(lock, pattern)
        assertTrue(lock.isFinishing)
        assertEquals(1, app.secureFilePreference.lockMethod)
        assertEquals("1235", app.secureFilePreference.lockPatternValue)

        // Order matters: during the PIN pass lockMethod is still 1, so the current secret is the
        // pattern. During the password pass it is the PIN, and the else branch below types "2468"
        // for it.
        for ((key, secret) in listOf("SettingsLockPin" to "2468", "SettingsLockPassword" to "secret1")) {
            clickPref(settings, "SettingsLock")
            lock = next(settings, LockSettingsActivity::class.java).get()
            // the lock settings ask for the current secret first
            if (app.secureFilePreference.lockMethod == 1) drawPattern(lock.findViewById(R.id.patternLockViewCheck), "1235")
            else { lock.findViewById<EditText>(R.id.editPINLock).setText("2468"); lock.findViewById<Button>(R.id.btnPINLockRight).performClick() }
            // The lock options only appear once the current secret is accepted.
            assertTrue(lock.shown(R.id.layoutContents))
            clickPref(lock, key)
            // The preference key decides which editor class next() must find.
            val editor = if (key == "SettingsLockPin") next(lock, PINSettingActivity::class.java).get() else next(lock, PasswordSettingActivity::class.java).get()
            val edit = editor.findViewById<EditText>(if (key == "SettingsLockPin") R.id.editPinSettings else R.id.editPasswordSettings)
            edit.setText(secret)
            editor.findViewById<Button>(R.id.btnRightSettings).performClick()
            edit.setText(secret)
            editor.findViewById<Button>(R.id.btnRightSettings).performClick()
            returnResult(lock, editor)
        }
        // 3 because the password was set last.
        assertEquals(3, app.secureFilePreference.lockMethod)
        assertEquals("2468", app.secureFilePreference.lockPINValue)
        assertEquals("secret1", app.secureFilePreference.lockPasswordValue)
    }

    /** The fingerprint switch turns fingerprint unlock on, and a finger then opens the overlay. */
    @Test
    fun fingerprintSwitchLetsAFingerUnlock() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        // Shadow.extract returns Robolectric's fingerprint shadow, through which the test sets the
        // hardware, the enrolled prints and each authentication result.
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        // A pattern lock is stored before launch, so home opens behind the pattern overlay.
        app.secureFilePreference.lockPatternValue = "1235"
        app.secureFilePreference.lockMethod = 1
        signUpVerified("finger@example.com")
        val main = home()
        // Unlocks home first; its menu is hidden while the overlay is up.
        drawPattern(main.findViewById(R.id.patternLockViewCheck), "1235")
        val settings = openSettings(main)
        clickPref(settings, "SettingsLock")
        val lock = next(settings, LockSettingsActivity::class.java).get()
        // Opening lock settings asks for the current pattern again.
        drawPattern(lock.findViewById(R.id.patternLockViewCheck), "1235")
        // The test expects this one click to turn the fingerprint preference on.
        clickPref(lock, "SettingsLockFingerPrint")
        assertTrue(app.secureFilePreference.isLockFingerPrint)

        // A fresh MainActivity is locked again and should offer the fingerprint icon.
        val again = home()
        assertTrue(again.shown(R.id.imagePatternLockFingerPrint))
        // A failed touch shows the fingerprint error and keeps the contents hidden; only the
        // success below reveals them.
        sensor.authenticationFails()
        idle()
        assertEquals(again.getString(R.string.DescErrorFingerPrint), again.text(R.id.textPatternLockMessage))
        assertFalse(again.shown(R.id.layoutContents))
        sensor.authenticationSucceeds()
        idle()
        assertTrue(again.shown(R.id.layoutContents))
    }

    /** Signing in with an unknown email offers to sign up, and signing up sends the verification mail. */
    @Test
    fun unknownEmailSignsUpAndGetsAVerificationMail() {
        // FunctionsServer records the mails that are checked below in MAILS.
        FunctionsServer.start(0)
        // Needed before sign-in, because the sign-in screen's network callbacks build dialogs.
        retrofitOnMainThread()
        val settings = openSettings(home())
        clickPref(settings, "Account")
        val signIn = next(settings, SignInActivity::class.java).get()
        signIn.findViewById<EditText>(R.id.etEmail).setText("new@example.com")
        signIn.findViewById<EditText>(R.id.etPassword).setText("secret1")
        signIn.findViewById<View>(R.id.btnSignIn).performClick()
        // Accepts the dialog offering to sign up, which shows the retype field.
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(signIn.shown(R.id.etPasswordRetypeLayout))
        signIn.findViewById<EditText>(R.id.etPasswordRetype).setText("secret1")
        // The second click, with the retype filled in, performs the sign-up.
        signIn.findViewById<View>(R.id.btnSignIn).performClick()
        waitForDialog(signIn.getString(R.string.SignUpSuccess))
        // The sign-up must have produced a mail of kind verifyEmail to the new address.
        assertTrue(FunctionsServer.MAILS.any { it["to"] == "new@example.com" && it["kind"] == "verifyEmail" })
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(signIn.isFinishing)
        assertEquals("new@example.com", FirebaseAuth.getInstance().currentUser?.email)
    }

    /** The account screen signs the user out. */
    @Test
    fun accountScreenSignsOut() {
        signUpVerified("out@example.com")
        val settings = openSettings(home())
        clickPref(settings, "Account")
        val account = next(settings, AccountSettingsActivity::class.java).get()
        // Tapping the SignOut row must clear the current user and finish the account screen.
        clickPref(account, "SignOut")
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(account.isFinishing)
    }

    /** "Use the new screens" stores the choice and restarts from the splash screen. */
    @Test
    fun useV2RestartsFromTheSplash() {
        val settings = openSettings(home())
        clickPref(settings, "UseV2")
        assertEquals(true, app.secureFilePreference.useV2)
        // nextStartedActivity removes and returns the last started intent.
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals("kr.co.hs.securefile.v2.SplashActivity", intent.component?.className)
        // Masking with `and` checks only the clear-task bit, so other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    /** Both guides run to their last page and are marked as seen; the app-lock guide then leads to the app picker. */
    @Test
    fun guidesRunToTheEndAndAreRemembered() {
        val settings = openSettings(home())
        clickPref(settings, "ShowGuide")
        val guide = next(settings, GuideActivity::class.java).get()
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        // Item 5 is the sixth page; the dots check below confirms it is the last, since a seventh
        // dot is not shown.
        pager.currentItem = 5
        idle()
        assertTrue(guide.findViewById<View>(R.id.imageDot6).isShown && !guide.findViewById<View>(R.id.imageDot7).isShown)
        texts(guide.window.decorView).let { assertTrue(it.toString(), guide.getString(R.string.GuideText06) in it) }
        // Confirming on the last page must store isShownGuide and finish the guide.
        clickVisibleConfirm(guide)
        assertTrue(app.secureFilePreference.isShownGuide)
        assertTrue(guide.isFinishing)

        val main = home()
        main.findViewById<View>(R.id.fabApps).performClick()
        val appGuide = next(main, AppLockGuideActivity::class.java).get()
        // Item 7 is the eighth page of the app-lock guide.
        appGuide.findViewById<ViewPager>(R.id.viewPager).currentItem = 7
        idle()
        clickVisibleConfirm(appGuide)
        assertTrue(app.secureFilePreference.isShownAppLockGuide)
        // Once the guide's result is delivered, MainActivity is expected to start
        // AppSelectActivity.
        returnResult(main, appGuide)
        assertEquals(AppSelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /**
     * ViewPager keeps neighbouring pages as children, each of which may hold a btnConfirm.
     * Filtering on isShown and calling single() demands exactly one visible button and clicks it.
     */
    private fun clickVisibleConfirm(activity: android.app.Activity) {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val buttons = mutableListOf<View>()
        fun collect(v: View) {
            if (v.id == R.id.btnConfirm && v.isShown) buttons += v
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(pager)
        buttons.single().performClick()
        idle()
    }
}
