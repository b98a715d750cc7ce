/*
 * Checks each v2 lock screen against a secret stored with setLock. A wrong entry shows the
 * screen's error text and leaves it open; the right one finishes it with RESULT_OK. The three
 * screens run one after another in the same test, and each reads the lock method and secret set
 * just before it is built.
 */
package kr.co.hs.securefile.apps

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.LockPasswordActivity
import kr.co.hs.securefile.v2.LockPatternActivity
import kr.co.hs.securefile.v2.LockPinActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

/** The v2 lock screens compare the input with the stored secret and return RESULT_OK on a match. */
@RunWith(RobolectricTestRunner::class)
class LockGateTest {
    @After fun tearDown() = cleanUp()

    /**
     * Types the text and fires the IME Done action, which these screens take as submitting the
     * entry.
     */
    private fun TextView.submit(text: String) { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }

    @Test
    fun pinPatternAndPasswordRejectWrongAndAcceptRight() {
        setLock(2, "1234")
        val pin = Robolectric.buildActivity(LockPinActivity::class.java).setup().get()
        pin.binding.editText.submit("9999")
        assertEquals(app.getString(R.string.DescNotMatchPIN), pin.binding.editLayout.error)
        assertFalse(pin.isFinishing)
        pin.binding.editText.submit("1234")
        assertTrue(pin.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)

        setLock(1, "1235")
        val pattern = Robolectric.buildActivity(LockPatternActivity::class.java).setup().get()
        // 147 is the left column, which does not match the stored 1235.
        pattern.binding.patternLockViewCheck.drawPattern("147")
        // The pattern error is awaited rather than read at once, since it can arrive after the
        // looper runs.
        idleUntil { pattern.binding.textView.text == app.getString(R.string.DescErrorCurrentPattern) }
        assertFalse(pattern.isFinishing)
        pattern.binding.patternLockViewCheck.drawPattern("1235")
        assertTrue(pattern.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pattern).resultCode)

        setLock(3, "open sesame")
        val password = Robolectric.buildActivity(LockPasswordActivity::class.java).setup().get()
        password.binding.editText.submit("open")
        assertEquals(app.getString(R.string.DescPasswordNoMatch), password.binding.editLayout.error)
        // After a single miss, the button that mails the secret stays hidden.
        assertEquals(View.GONE, password.binding.btnSendSecretPin.visibility)
        password.binding.editText.submit("open sesame")
        // The password screen is checked only for its result code, not for isFinishing.
        assertEquals(Activity.RESULT_OK, shadowOf(password).resultCode)
    }
}
