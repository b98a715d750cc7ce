/*
 * Gives Preference subclasses hooks to style the title and summary TextViews each time a row is
 * bound. onBindViewHolder looks up the standard Android title and summary ids and passes any
 * TextView it finds to the open hooks. It then lets the base class bind the row, and the hooks
 * here do nothing.
 */
package kr.co.hs.securefile.legacy

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

open class SecurePreference : Preference {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context)
            : super(context)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        (holder.findViewById(android.R.id.title) as? TextView)?.let {
            onBindTitleTextView(it)
        }

        (holder.findViewById(android.R.id.summary) as? TextView)?.let {
            onBindSummaryTextView(it)
        }

        // The base binding runs after the hooks, so the text, visibility and enabled state it sets
        // win over the same properties changed in a hook.
        super.onBindViewHolder(holder)
    }

    open fun onBindTitleTextView(textViewTitle: TextView) {}

    open fun onBindSummaryTextView(summary: TextView) {}
}
