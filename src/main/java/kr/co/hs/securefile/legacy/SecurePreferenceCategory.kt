/*
 * A category header that mirrors SecurePreference's title hook for a PreferenceCategory. On bind
 * it finds the standard title TextView, hands it to onBindTitleTextView, and then runs the base
 * binding. The hook is final and empty, so binding behaves like a plain category.
 */
package kr.co.hs.securefile.legacy

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

class SecurePreferenceCategory : PreferenceCategory {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context)
            : super(context)

    /**
     * If the layout has no TextView with the title id, the as? cast yields null and the hook is
     * skipped.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        (holder.findViewById(android.R.id.title) as? TextView)?.let {
            onBindTitleTextView(it)
        }

        super.onBindViewHolder(holder)
    }

    fun onBindTitleTextView(textViewTitle: TextView) {
    }
}
