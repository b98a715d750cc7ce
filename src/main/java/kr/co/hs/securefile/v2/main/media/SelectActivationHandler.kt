/*
 * Turns an event on a view holder at a given position into drag-select activation starting there.
 * It returns whatever setIsActive reports and ignores the recycler view and holder arguments.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import kr.co.hs.securefile.v2.SFRecyclerViewVH

class SelectActivationHandler(private val selectTouchListener: DragSelectTouchListener) :
    (RecyclerView, SFRecyclerViewVH<*>, Int) -> Boolean {
    override fun invoke(
        recyclerView: RecyclerView,
        vh: SFRecyclerViewVH<*>,
        position: Int
    ): Boolean = selectTouchListener.setIsActive(true, position)
}
