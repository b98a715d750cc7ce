/*
 * Starts a drag selection at the given index by activating the touch listener there, returning
 * what setIsActive reports; the view and holder arguments are unused.
 */
package kr.co.hs.securefile.v2.main.apps

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import kr.co.hs.securefile.v2.SFRecyclerViewVH

internal class DragSelectActivator(
    private val selectTouchListener: DragSelectTouchListener,
) : (RecyclerView, SFRecyclerViewVH<*>, Int) -> Boolean {
    override fun invoke(
        recyclerView: RecyclerView,
        vh: SFRecyclerViewVH<*>,
        index: Int,
    ): Boolean = selectTouchListener.setIsActive(true, index)
}
