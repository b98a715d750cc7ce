/*
 * A grid layout manager that passes each completed layout pass on to its RecyclerView when that
 * view is an RxRecyclerView. The reference is taken on attach and cleared on detach, so forwarding
 * happens only while it is attached to such a view. With a plain RecyclerView it acts as an
 * ordinary GridLayoutManager.
 */
package kr.co.hs.securefile.v2

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

@Keep
class RxGridLayoutManager : GridLayoutManager {
    constructor(context: Context, spanCount: Int) : super(context, spanCount)
    constructor(
        context: Context,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, spanCount, orientation, reverseLayout)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    companion object {
        // With the default spanCount of 1 and the default vertical orientation, the grid lays out
        // a single column.
        fun newInstance(context: Context, spanCount: Int = 1) = RxGridLayoutManager(context, spanCount)
    }

    var rxRecyclerView: RxRecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The as? cast leaves the field null for any other RecyclerView type.
        rxRecyclerView = view as? RxRecyclerView
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // This runs after the base class has finished, so the view is notified only once the
        // layout is final.
        rxRecyclerView?.onLayoutCompleted(state)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        rxRecyclerView = null
    }
}
