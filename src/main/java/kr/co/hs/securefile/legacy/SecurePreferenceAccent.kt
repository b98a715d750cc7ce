/*
 * A preference row whose title is tinted with the app's accent color each time it is bound. It
 * relies on SecurePreference calling onBindTitleTextView before the base binding, and its summary
 * hook only defers to the parent's empty one.
 */
package kr.co.hs.securefile.legacy

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import kr.co.hs.securefile.R

class SecurePreferenceAccent : SecurePreference {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context)
            : super(context)

    override fun onBindTitleTextView(textViewTitle: TextView) {
        super.onBindTitleTextView(textViewTitle)
        // The color is resolved through the preference's context on every bind, so a rebind picks
        // up the current resource value.
        textViewTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
    }

    override fun onBindSummaryTextView(summary: TextView) {
        super.onBindSummaryTextView(summary)
    }
}
