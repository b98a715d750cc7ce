/*
 * Collects a new password twice and saves it to lockPasswordValue only when both entries match,
 * then returns RESULT_OK so LockSettingsActivity selects the password method. The right button's
 * Continue or Confirm label marks the step, and mPasswordBuffer holds the first entry between the
 * two steps. During the first entry, onTextChanged enables Continue only for 4 to 16 characters
 * that include at least one character outside 0–9. During confirmation, any non-empty text enables
 * Confirm, and onClick does the comparison. afterTextChanged cuts any text past 16 characters.
 */
package kr.co.hs.securefile.ui.settings

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.util.regex.Pattern
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication

class PasswordSettingActivity : SecureFileActivity(), View.OnClickListener, TextWatcher {
    /**
     * Null until Continue accepts the first entry. onTextChanged uses it to choose between the
     * first-entry rules and the confirmation rules.
     */
    private var mPasswordBuffer: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_passwordsetting)

        findViewById<Button>(R.id.btnLeftSettings).apply { isEnabled = true }
        findViewById<Button>(R.id.btnRightSettings).apply { isEnabled = false }
        findViewById<TextView>(R.id.textLabelSettings).apply { setText(R.string.DescPasswordBelow4DigitAndOnlyNumber) }
        findViewById<Button>(R.id.btnLeftSettings).apply { setText(R.string.CommonCancel) }
        findViewById<Button>(R.id.btnRightSettings).apply { setText(R.string.CommonContinue) }
        findViewById<EditText>(R.id.editPasswordSettings).apply {
            addTextChangedListener(this@PasswordSettingActivity)
        }

        findViewById<Button>(R.id.btnLeftSettings).apply { setOnClickListener(this@PasswordSettingActivity) }
        findViewById<Button>(R.id.btnRightSettings).apply { setOnClickListener(this@PasswordSettingActivity) }

        enableHomeButton(true)
    }

    private fun setLabel(resourceID: Int) {
        findViewById<TextView>(R.id.textLabelSettings).apply { text = getString(resourceID) }
    }

    private fun setRightButtonText(resourceID: Int) {
        findViewById<Button>(R.id.btnRightSettings).apply { text = getString(resourceID) }
    }

    private fun setRightButtonEnable(flag: Boolean) {
        findViewById<Button>(R.id.btnRightSettings).apply { isEnabled = flag }
    }

    private fun clearPassword() {
        findViewById<EditText>(R.id.editPasswordSettings).apply { text.clear() }
    }

    private fun setPasswordSelection() {
        findViewById<EditText>(R.id.editPasswordSettings).apply { setSelection(0, length()) }
    }

    /**
     * OnClickListener Interface 함수
     */
    override fun onClick(view: View) {
        when (view) {
            findViewById<Button>(R.id.btnLeftSettings) -> {
                finish()
            }
            findViewById<Button>(R.id.btnRightSettings) -> {
                // Step detection compares the button text with string resources, so the label set
                // by setRightButtonText and these comparisons must use the same resources.
                if (findViewById<Button>(R.id.btnRightSettings).text.toString() == getString(R.string.CommonContinue)) {
                    val PasswordValue = findViewById<EditText>(R.id.editPasswordSettings).text.toString()

                    // This guard drops a click with fewer than four characters. In this step
                    // onTextChanged also keeps the button disabled below four.
                    if (PasswordValue.length < 4) return

                    mPasswordBuffer = findViewById<EditText>(R.id.editPasswordSettings).text.toString()

                    // Clearing fires onTextChanged with length 0 while the buffer is already set,
                    // so the confirmation branch disables the button until something is typed.
                    clearPassword()
                    setLabel(R.string.DescPasswordInputToConfirm)
                    setRightButtonText(R.string.CommonConfirm)
                } else if (findViewById<Button>(R.id.btnRightSettings).text.toString() == getString(R.string.CommonConfirm)) {
                    val PasswordValue = findViewById<EditText>(R.id.editPasswordSettings).text.toString()

                    // On a mismatch the buffer is kept, so the retry is again checked against the
                    // first entry, and the selected text is replaced by the next input.
                    if (mPasswordBuffer != null && mPasswordBuffer == PasswordValue) {
                        (applicationContext as SecureFileApplication).secureFilePreference.lockPasswordValue = PasswordValue
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        setPasswordSelection()
                        setLabel(R.string.DescPasswordNoMatch)
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
        val passwordLength = input.length

        if (null == mPasswordBuffer) { // 첫번째 입력
            if (passwordLength >= 4) {
                // Pattern.matches needs the whole input to be digits, so hasNonDigit is true when
                // any character falls outside 0–9. For example, abcd1 gives true and enables
                // Continue, while 12345 gives false, disables the button and shows the digits-only
                // label.
                val hasNonDigit = !Pattern.matches("(^[0-9]*\$)", input)

                when (passwordLength) {
                    in 4..16 -> {
                        if (hasNonDigit) {
                            setRightButtonEnable(true)

                            // At exactly 16 characters the button state is still updated, but the
                            // label is left as it was.
                            if (16 == passwordLength) {

                            } else {
                                setLabel(R.string.DescPasswordContinue)
                            }
                        } else {
                            setRightButtonEnable(false)

                            if (16 == passwordLength) {

                            } else {
                                setLabel(R.string.DescPasswordOnlyNumber)
                            }
                        }
                    }
                    in 16..Int.MAX_VALUE -> {
                        setLabel(R.string.DescPasswordUpper16Digit)
                    }
                }
            } else {
                setRightButtonEnable(false)
                setLabel(R.string.DescPasswordBelow4DigitAndOnlyNumber)
            }
        } else { // 비밀번호 확인을 위한 입력
            // In confirmation only emptiness matters for the button. Whether the text matches is
            // decided in onClick.
            when (passwordLength) {
                0 -> {
                    setLabel(R.string.DescPasswordInputToConfirm)
                    setRightButtonEnable(false)
                }
                in 1..15 -> {
                    setLabel(R.string.DescPasswordInputToConfirm)
                    setRightButtonEnable(true)
                }
                in 17..Int.MAX_VALUE -> {
                    setLabel(R.string.DescPasswordUpper16Digit)
                }
            }
        }
    }

    override fun afterTextChanged(input: Editable) {
        // Deleting here notifies the watcher again, so onTextChanged reruns with the trimmed 16
        // characters.
        if (16 < input.length) input.delete(16, input.length)
    }
}
