/*
 * Collects a new PIN twice and saves it only when both entries match. The right button's label
 * holds the current step. Under Continue, an entry of at least four characters is kept in
 * mPINBuffer and the field is cleared. Under Confirm, the new entry is compared with the buffer,
 * and on a match it is written to lockPINValue and the activity returns RESULT_OK, which
 * LockSettingsActivity uses to select the PIN method. The TextWatcher keeps the label and button
 * state in step with the text length and trims anything past 16 characters.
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
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication

class PINSettingActivity : SecureFileActivity(), View.OnClickListener, TextWatcher {
    /**
     * Null during the first entry and set once Continue accepts it. onTextChanged reads it to
     * choose between the input label and the confirm label.
     */
    private var mPINBuffer: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pinsetting)

        findViewById<EditText>(R.id.editPinSettings).apply {
            addTextChangedListener(this@PINSettingActivity)
        }
        findViewById<Button>(R.id.btnLeftSettings).apply {
            setText(R.string.CommonCancel)
        }
        findViewById<Button>(R.id.btnRightSettings).apply {
            setText(R.string.CommonContinue)
            isEnabled = false
        }

        enableHomeButton(true)
        findViewById<TextView>(R.id.textLabelSettings).apply { setText(R.string.DescInputPIN) }

        findViewById<Button>(R.id.btnLeftSettings).apply { setOnClickListener(this@PINSettingActivity) }
        findViewById<Button>(R.id.btnRightSettings).apply { setOnClickListener(this@PINSettingActivity) }
    }

    override fun onClick(view: View) {
        when (view) {
            findViewById<Button>(R.id.btnLeftSettings) -> {
                finish()
            }
            findViewById<Button>(R.id.btnRightSettings) -> {
                // The button's current text, compared with the string resources, decides the step,
                // so these labels must come from the same resources.
                when (findViewById<Button>(R.id.btnRightSettings).text){
                    getString(R.string.CommonContinue) -> {
                        // The button is already enabled for lengths 1 to 3, but this check ignores
                        // the click below four characters.
                        if (findViewById<EditText>(R.id.editPinSettings).text.toString().length >= 4) {
                            // The buffer is set before the field is cleared, so the zero-length
                            // change that clearing triggers sees a non-null buffer, shows the
                            // confirm label and disables the button.
                            mPINBuffer = findViewById<EditText>(R.id.editPinSettings).text.toString()
                            findViewById<EditText>(R.id.editPinSettings).text.clear()
                            setRightButtonText(R.string.CommonConfirm)
                        }
                    }
                    getString(R.string.CommonConfirm) -> {
                        val PINValue = findViewById<EditText>(R.id.editPinSettings).text.toString()

                        // On a mismatch the buffer is kept, so every retry is checked against the
                        // first entry. Selecting all the text lets the next keystrokes replace the
                        // wrong entry. For example, 1234 followed by 1243 shows the mismatch
                        // label, and typing 1234 again then saves.
                        if (mPINBuffer != null && mPINBuffer == PINValue) {
                            (applicationContext as SecureFileApplication).secureFilePreference.lockPINValue = PINValue
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            setPinSelection()
                            setLabel(R.string.DescNotMatchPIN)
                        }
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
        // The branches cover every length from 0 upward without overlap.
        when (input.length) {
            in 1..3 -> {
                setLabel(R.string.DescBelow4Number)
                setRightButtonEnable(true)
            }
            in 4..15 -> {
                setLabel(R.string.DescPINSaveSuccess)
                setRightButtonEnable(true)
            }
            16 -> {
                setLabel(R.string.DescPINSaveSuccess)
                setRightButtonEnable(true)
            }
            in 17..Int.MAX_VALUE -> {
                setLabel(R.string.DescUpper16Number)
                setRightButtonEnable(true)
            }
            0 -> {
                if (null == mPINBuffer) {
                    setLabel(R.string.DescInputPIN)
                } else {
                    setLabel(R.string.DescConfirmPIN)
                }

                setRightButtonEnable(false)
            }
        }
    }

    override fun afterTextChanged(input: Editable) {
        // Deleting inside afterTextChanged notifies the watcher again, so onTextChanged runs once
        // more for the trimmed 16 characters. Pasting 20 characters, for example, keeps the first
        // 16.
        if (16 < input.length) input.delete(16, input.length)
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

    private fun setPinSelection() {
        // Selecting the whole entry means the user's next input overwrites it.
        findViewById<EditText>(R.id.editPinSettings).apply { setSelection(0, length()) }
    }
}
