/*
 * Robolectric tests that walk a user through the account screens: signing up from settings,
 * signing out, asking for a password reset, signing in again, sending the verification mail and
 * deleting the account. A FunctionsServer is started before each test and stopped after it. The
 * tests count the mails it records in FunctionsServer.MAILS to see that a mail went out. Each step
 * taps a view or preference and idles the main looper. It then checks a field's error, the latest
 * dialog's message or FirebaseAuth's current user.
 */
package kr.co.hs.securefile.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import cloudfunctions.FunctionsServer
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.AuthAccounts
import com.google.firebase.auth.FirebaseAuth
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.auth.SignInActivity
import kr.co.hs.securefile.v2.settings.SettingsAccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown before cleanUp signs
     * out.
     */
    private lateinit var server: FunctionsServer

    @Before
    fun setUp() { server = FunctionsServer.start(0) }

    @After
    fun tearDown() { server.stop(); cleanUp() }

    /**
     * Idles after setText so that whatever the screen does on a text change, such as clearing a
     * shown error, has run before the next check.
     */
    private fun View.type(id: Int, text: String) { findViewById<EditText>(id).setText(text); idle() }
    /**
     * Null when the layout shows no error, which the check after typing an e-mail accepts as
     * cleared.
     */
    private fun View.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    private fun View.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * MAILS is read through the class, not the server instance. The addresses are made unique with
     * System.nanoTime, so these counts only see the current test, and == 1 means exactly one mail
     * of that kind.
     */
    private fun mailsTo(email: String, kind: String) = FunctionsServer.MAILS.count { it["to"] == email && it["kind"] == kind }

    /** Sign up (an empty field and a short password are rejected), sign out, ask for a reset mail, sign in again. */
    @Test
    fun signUpSignOutSignIn() {
        val settings = openSettings()
        settings.click("Account")
        // When the user is signed out, the Account entry starts SignInActivity, and the test
        // builds that activity from the started intent.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, settings.nextStarted()).setup().get()
        signIn.binding.btnSignUp.performClick(); idle()
        val sheet = (signIn.supportFragmentManager.findFragmentByTag("SignUpDialog") as DialogFragment).requireView()
        // Tapped with every field empty, the form stops at the e-mail check.
        sheet.tap(R.id.btnSignUp)
        assertEquals("Enter your email.", sheet.error(R.id.editLayoutEmail))
        val email = "new${System.nanoTime()}@example.com"
        sheet.type(R.id.editTextEmail, email)
        sheet.type(R.id.editTextPassword, "abc")
        sheet.type(R.id.editTextPasswordRetype, "abc")
        sheet.tap(R.id.btnSignUp)
        // Matched by prefix only; the three-letter password is refused before any account exists.
        idleUntil { sheet.error(R.id.editLayoutPassword)?.startsWith("The password is too weak") == true }
        sheet.type(R.id.editTextPassword, PASSWORD)
        sheet.type(R.id.editTextPasswordRetype, PASSWORD)
        sheet.tap(R.id.btnSignUp)
        // Both must hold in the same pass: the verification mail is recorded once and the success
        // dialog is shown.
        idleUntil { mailsTo(email, "verifyEmail") == 1 && lastDialogMessage() == "Account created. Check your email for the verification mail." }
        assertEquals(email, FirebaseAuth.getInstance().currentUser!!.email)
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // Confirming the dialog finishes the sign-in activity.
        assertTrue(signIn.isFinishing)

        val account = openSettings()
        account.click("Account")
        (account.fragment() as SettingsAccountFragment).findPreference<androidx.preference.Preference>("SignOut")!!.performClick(); idle()
        // Signing out from the account fragment clears the current user without any waiting.
        assertNull(FirebaseAuth.getInstance().currentUser)

        val again = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        again.binding.btnFindPassword.performClick(); idle()
        val reset = (again.supportFragmentManager.findFragmentByTag("ResetPasswordDialog") as DialogFragment).requireView()
        // The reset sheet's send button has the id btnSignUp.
        reset.tap(R.id.btnSignUp)
        assertEquals("Enter your email.", reset.error(R.id.editLayoutEmail))
        reset.type(R.id.editTextEmail, email)
        // Typing an address clears the empty-field error before the sheet is sent.
        assertTrue(reset.error(R.id.editLayoutEmail).isNullOrEmpty())
        reset.tap(R.id.btnSignUp)
        idleUntil { mailsTo(email, "resetPassword") == 1 && lastDialogMessage() == "A password reset mail was sent." }
        again.binding.root.type(R.id.editTextEmail, email)
        again.binding.root.type(R.id.editTextPassword, "wrong1")
        again.binding.root.tap(R.id.btnSignIn)
        // A wrong password is shown on the sign-in screen's own password field, not in a dialog.
        idleUntil { again.binding.editLayoutPassword.error == "Wrong password." }
        again.binding.root.type(R.id.editTextPassword, PASSWORD)
        again.binding.root.tap(R.id.btnSignIn)
        idleUntil { FirebaseAuth.getInstance().currentUser?.email == email && lastDialogMessage() == "Signed in." }
    }

    /** Send the verification mail, then delete the account after signing in again. */
    @Test
    fun verificationMailAndDeleteAccount() {
        // The new account stays unverified, so the account screen offers the verification mail.
        val email = signIn(verified = false)
        val act = openSettings()
        act.click("Account")
        val account = act.fragment() as SettingsAccountFragment
        account.findPreference<androidx.preference.Preference>("EmailVerification")!!.performClick()
        idleUntil { mailsTo(email, "verifyEmail") == 1 && lastDialogMessage() == "The verification mail was sent." }

        account.findPreference<androidx.preference.Preference>("DeleteUser")!!.performClick(); idle()
        // Deleting first asks for the credentials again in a ReAuthenticateDialog.
        val sheet = (act.supportFragmentManager.findFragmentByTag("ReAuthenticateDialog") as DialogFragment).requireView()
        sheet.type(R.id.editTextEmail, email)
        sheet.type(R.id.editTextPassword, PASSWORD)
        sheet.tap(R.id.btnSignIn)
        idleUntil { lastDialogMessage() == "Delete this account? This cannot be undone." }
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { FirebaseAuth.getInstance().currentUser == null }
        // The account is gone from the auth accounts, not just signed out.
        assertNull(AuthAccounts.uidByEmail(email))
    }
}
