/*
 * Sets a PIN and then a pattern through the lock settings, and checks what SecureFilePreference
 * stores after each. edit clicks a preference and builds the editor from the intent that click
 * started. It lets the test drive the editor, then hands the editor's result code back to the
 * settings activity. draw turns cell numbers into touch events on the pattern view.
 */
package kr.co.hs.securefile.settings

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.ui.settings.PINSettingActivity
import kr.co.hs.securefile.ui.settings.PatternLockSettingActivity
import kr.co.hs.securefile.v2.settings.SettingsActivity
import kr.co.hs.securefile.v2.settings.SettingsLockFragment
import kr.co.hs.view.hspatternlockview.HsPatternLockView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockMethodTest {
    @After
    fun tearDown() = cleanUp()

    /** Starts the editor the lock settings open and hands its result back, as Android would. */
    private fun <T : Activity> SettingsActivity.edit(key: String, cls: Class<T>, drive: (T) -> Unit) {
        (fragment() as SettingsLockFragment).findPreference<androidx.preference.Preference>(key)!!.performClick()
        // Taken from the shadow's queue of started intents, and it must target the expected editor
        // class.
        val intent = nextStarted()!!
        assertEquals(cls.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(cls, intent).setup().get()
        drive(editor)
        assertTrue(editor.isFinishing)
        // Only the result code goes back, with no data intent, matched to the intent that started
        // the editor.
        shadowOf(this).receiveResult(intent, shadowOf(editor).resultCode, null)
        idle()
    }

    private fun Activity.button(id: Int) { findViewById<Button>(id).performClick(); idle() }

    /**
     * Cells are numbered 1 to 9 row by row. Cell c has column (c - 1) % 3 and row (c - 1) / 3 and
     * is touched at its centre. With a width of 300, size is 100 and cell 6 is at x 250, y 150.
     */
    private fun HsPatternLockView.draw(vararg cells: Int) {
        val size = width / 3f
        // All events share one down time, and each later point is one millisecond on.
        val t = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, c ->
            val x = ((c - 1) % 3 + 0.5f) * size
            val y = ((c - 1) / 3 + 0.5f) * size
            // The first cell presses and the rest move; an up at the last cell ends the gesture.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
            if (i == cells.lastIndex) dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle()
    }

    /** A verified account opens the lock settings, sets a PIN, then a pattern, through the editors. */
    @Test
    fun setPinThenPattern() {
        signIn()
        val act = openSettings()
        assertTrue(act.pref("SettingsLock").isEnabled)
        act.click("SettingsLock")
        // The same PIN goes in twice, each time followed by the right-hand button, and afterwards
        // the editor must be finishing.
        act.edit("SettingsLockPin", PINSettingActivity::class.java) {
            it.findViewById<EditText>(R.id.editPinSettings).setText("1234")
            it.button(R.id.btnRightSettings)
            it.findViewById<EditText>(R.id.editPinSettings).setText("1234")
            it.button(R.id.btnRightSettings)
        }
        SecureFilePreference(app).run {
            assertEquals(SecureFilePreference.LOCK_METHOD_PIN, lockMethod)
            assertEquals("1234", lockPINValue)
        }
        act.edit("SettingsLockPattern", PatternLockSettingActivity::class.java) {
            val view = it.findViewById<HsPatternLockView>(R.id.patternLockViewSettings)
            view.draw(1, 2, 3, 6)
            it.button(R.id.btnRightSettings)
            view.draw(1, 2, 3, 6)
            it.button(R.id.btnRightSettings)
        }
        SecureFilePreference(app).run {
            assertEquals(SecureFilePreference.LOCK_METHOD_PATTERN, lockMethod)
            // The stored pattern is the drawn cell numbers joined in order.
            assertEquals("1236", lockPatternValue)
        }
    }
}
