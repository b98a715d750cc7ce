/*
 * A linear layout manager that calls onLayoutCompleted on the RecyclerView it is attached to, but
 * only while that view is an RxRecyclerView. The reference is set when the manager is attached and
 * set back to null when it is detached. Between those two points, each completed layout pass is
 * passed on after the base class has handled it.
 */
package kr.co.hs.securefile.v2

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@Keep
class RxLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    companion object {
        fun newInstance(context: Context) = RxLinearLayoutManager(context)
        // This gives a horizontal layout that is not reversed, while newInstance uses the defaults
        // of the one-argument constructor.
        fun newHorizontalInstance(context: Context) =
            RxLinearLayoutManager(context, HORIZONTAL, false)
    }

    var rxRecyclerView: RxRecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Attaching to any other RecyclerView stores null, so nothing is forwarded.
        rxRecyclerView = view as? RxRecyclerView
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        rxRecyclerView?.onLayoutCompleted(state)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // Clearing the field stops the manager from holding on to a view it no longer lays out.
        rxRecyclerView = null
    }
}
