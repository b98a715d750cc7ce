/*
 * Wraps SwipeRefreshLayout so that touch handling can be switched off. While enableScroll is
 * false, both touch callbacks return false without calling the parent, so the layout neither
 * intercepts child gestures nor starts a pull-to-refresh.
 */
package kr.co.hs.securefile.legacy

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshLayout : SwipeRefreshLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This flag is read on every touch event, so a change takes effect from the next event. It
     * defaults to true, which keeps the stock behavior.
     */
    var enableScroll = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScroll)
            super.onTouchEvent(ev)
        else
            false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScroll)
            super.onInterceptTouchEvent(ev)
        else
            false
    }
}
