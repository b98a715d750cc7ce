/*
 * A switch preference with the same title and summary hooks as SecurePreference. It extends
 * SwitchPreferenceCompat rather than SecurePreference, so it carries its own copies of the hooks.
 * Binding finds the standard title and summary TextViews, passes each one found to its hook, and
 * then calls the base binding, which also updates the switch widget.
 */
package kr.co.hs.securefile.legacy

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

class SecurePreferenceSwitch : SwitchPreferenceCompat {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context)
            : super(context)

    /**
     * A view that is missing or is not a TextView makes the as? cast yield null, so its hook is
     * skipped.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        (holder.findViewById(android.R.id.title) as? TextView)?.let {
            onBindTitleTextView(it)
        }

        (holder.findViewById(android.R.id.summary) as? TextView)?.let {
            onBindSummaryTextView(it)
        }

        super.onBindViewHolder(holder)
    }

    fun onBindTitleTextView(textViewTitle: TextView) {
    }

    fun onBindSummaryTextView(summary: TextView) {
    }
}
