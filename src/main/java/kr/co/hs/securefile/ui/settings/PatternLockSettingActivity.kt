/*
 * Runs a two-step flow for setting an unlock pattern: the user draws a pattern, draws it again to
 * confirm, and the result is written to lockPatternValue on the application's
 * secureFilePreference. Callbacks from the pattern view and clicks on the two buttons drive
 * private state methods, and each of these rewrites the label and the buttons' captions and
 * enabled flags. Clicks are dispatched by comparing the current caption, so what a button does
 * depends on the state method applied last. tempPattern holds the first drawing. Once
 * mSubmitPattern is set, onPatternDetected switches to confirmation mode. Wrong drawings stay
 * visible briefly, then a delayed handler message clears them.
 */
package kr.co.hs.securefile.ui.settings

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.TextView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.view.hspatternlockview.HsPatternLockView
import kr.co.hs.view.hspatternlockview.HsPatternLockView.Cell
import kr.co.hs.view.hspatternlockview.HsPatternLockView.DisplayMode
import kr.co.hs.view.hspatternlockview.HsPatternLockView.OnPatternListener

class PatternLockSettingActivity : SecureFileActivity(), OnClickListener, OnPatternListener {
    /**
     * First drawing that passed the length check. initPatternState resets it to null, and it is
     * the value saved when OK is pressed.
     */
    private var tempPattern: String? = null
    /**
     * Stays null until Continue is pressed. While it is non-null, each new drawing is compared
     * against it instead of being stored.
     */
    private var mSubmitPattern: String? = null

    // Clears the pattern view after a wrong pattern has been shown for a moment
    private val handler = Handler(object : Handler.Callback {
        // Returns true only for HD_PATTERN_CLEAR, so any other message is reported as unhandled.
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                HD_PATTERN_CLEAR -> {
                    findViewById<HsPatternLockView>(R.id.patternLockViewSettings).clearPattern()
                    return true
                }
            }
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patternlocksetting)
        findViewById<HsPatternLockView>(R.id.patternLockViewSettings).setOnPatternListener(this)
        findViewById<Button>(R.id.btnLeftSettings).setOnClickListener(this)
        findViewById<Button>(R.id.btnRightSettings).setOnClickListener(this)
        enableHomeButton(true)
        // Starts in the first-entry state with Continue disabled until a valid pattern is drawn.
        initPatternState()
    }

    override fun onPatternStart() {
        drawingPatternState()
        // Drops any pending clear from an earlier wrong pattern, so the delayed message cannot
        // wipe the new drawing while it is in progress.
        handler.removeMessages(HD_PATTERN_CLEAR)
    }

    override fun onPatternCleared() {

    }

    override fun onPatternCellAdded(pattern: List<Cell>, simplePattern: String) {
    }

    /**
     * The length check uses the characters of simplePattern. In the first stage, a 3-character
     * pattern is rejected and a 4-character one is kept in tempPattern. In the second stage, only
     * an exact string match with mSubmitPattern enables OK.
     */
    override fun onPatternDetected(pattern: List<Cell>, simplePattern: String) {
        if (mSubmitPattern == null) {
            if (simplePattern.length < 4) {
                errorPatternBelowCount()
            } else {
                tempPattern = simplePattern
                tempPatternSaveState()
            }
        } else {
            if (mSubmitPattern == simplePattern) {
                settingPatternCompleteState()
            } else {
                errorPatternState()
            }
        }
    }

    /**
     * Captions are compared against string resources, so a state method that sets a caption
     * differently changes which branch a click takes.
     */
    override fun onClick(view: View) {
        if (view == findViewById<Button>(R.id.btnLeftSettings)) {
            if (findViewById<Button>(R.id.btnLeftSettings).text == getString(R.string.CommonCancel)) {
                finish()
            } else if (findViewById<Button>(R.id.btnLeftSettings).text == getString(R.string.CommonRetry)) {
                initPatternState()
            }
        } else if (view == findViewById<Button>(R.id.btnRightSettings)) {
            if (findViewById<Button>(R.id.btnRightSettings).text == getString(R.string.CommonContinue)) {
                // Fixes the first drawing as the value that the confirmation drawing must match.
                mSubmitPattern = tempPattern
                initPatternMoreRequestState()
            } else if (findViewById<Button>(R.id.btnRightSettings).text == getString(R.string.CommonOK)) {
                (applicationContext as SecureFileApplication).secureFilePreference.lockPatternValue = tempPattern
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun initPatternState() {
        tempPattern = null
        findViewById<HsPatternLockView>(R.id.patternLockViewSettings).clearPattern()

        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescInputPattern)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonCancel)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)

        findViewById<Button>(R.id.btnRightSettings).setText(R.string.CommonContinue)
        findViewById<Button>(R.id.btnRightSettings).setEnabled(false)
    }

    /**
     * Disables both buttons while a stroke is drawn, so no click acts on a half-finished pattern.
     */
    private fun drawingPatternState() {
        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescPatternGuideDrawing)

        findViewById<Button>(R.id.btnLeftSettings).setEnabled(false)

        findViewById<Button>(R.id.btnRightSettings).setEnabled(false)
    }

    private fun tempPatternSaveState() {
        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescPatternSaveSuccess)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonRetry)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)

        findViewById<Button>(R.id.btnRightSettings).setText(R.string.CommonContinue)
        findViewById<Button>(R.id.btnRightSettings).setEnabled(true)
    }

    /**
     * OK stays disabled until the confirmation drawing matches.
     */
    private fun initPatternMoreRequestState() {
        findViewById<HsPatternLockView>(R.id.patternLockViewSettings).clearPattern()

        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescInputPatternRetype)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonCancel)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)


        findViewById<Button>(R.id.btnRightSettings).setText(R.string.CommonOK)
        findViewById<Button>(R.id.btnRightSettings).setEnabled(false)
    }

    private fun settingPatternCompleteState() {
        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescPatternSaveComplete)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonCancel)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)

        findViewById<Button>(R.id.btnRightSettings).setText(R.string.CommonOK)
        findViewById<Button>(R.id.btnRightSettings).setEnabled(true)
    }

    /**
     * Leaves the right button untouched. drawingPatternState already disabled it, so OK stays
     * unavailable after a mismatch.
     */
    private fun errorPatternState() {
        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescPatternError)
        findViewById<HsPatternLockView>(R.id.patternLockViewSettings).setDisplayMode(DisplayMode.Wrong)
        // The wrong pattern stays visible for 1000 ms before the handler clears it. A new stroke
        // cancels this through onPatternStart.
        handler.sendMessageDelayed(handler.obtainMessage(HD_PATTERN_CLEAR), 1000)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonCancel)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)
    }

    /**
     * Keeps the user in the first stage with Continue disabled, since mSubmitPattern is still
     * null.
     */
    private fun errorPatternBelowCount() {
        findViewById<TextView>(R.id.textLabelSettings).setText(R.string.DescPatternCountBelowFour)
        findViewById<HsPatternLockView>(R.id.patternLockViewSettings).setDisplayMode(DisplayMode.Wrong)
        handler.sendMessageDelayed(handler.obtainMessage(HD_PATTERN_CLEAR), 1000)

        findViewById<Button>(R.id.btnLeftSettings).setText(R.string.CommonCancel)
        findViewById<Button>(R.id.btnLeftSettings).setEnabled(true)

        findViewById<Button>(R.id.btnRightSettings).setText(R.string.CommonContinue)
        findViewById<Button>(R.id.btnRightSettings).setEnabled(false)
    }

    companion object {
        private const val HD_PATTERN_CLEAR = 1013
    }
}
