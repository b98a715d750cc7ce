/*
 * Wraps a paging adapter so that rows of SFModel can be found by position or by string key, item
 * clicks are wired to listeners held by the attached list, and a selection tracker can be asked
 * about a key. The attach callback stores the list, the view-attach callback reads its listeners,
 * and the detach callback clears the reference, so click wiring only happens while attached. Key
 * lookups scan the currently loaded snapshot on each call.
 */
package kr.co.hs.securefile.v2

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.v2.model.SFModel

abstract class SFModelListPagingDataAdapter<M: SFModel, VH : SFRecyclerViewVH<M>> (
    diffCallback: DiffUtil.ItemCallback<M>
) : PagingDataAdapter<M, VH>(diffCallback) {

    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // Only an RxRecyclerView supplies listeners; with any other list no click handlers are
        // set. Handlers read layoutPosition when clicked, not when attached, so a row that has
        // since moved reports its current position.
        this.recyclerView?.let { it as? RxRecyclerView }?.let { recyclerView ->
            recyclerView.itemClickListener?.let { clickListener ->
                holder.itemView.setOnClickListener { clickListener(recyclerView, holder, holder.layoutPosition) }
            }
            recyclerView.itemLongClickListener?.let { longClickListener ->
                holder.itemView.setOnLongClickListener { longClickListener(recyclerView, holder, holder.layoutPosition) }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun getModel(position: Int): M? {
        // Negative positions, such as -1 from a holder with no position, become null before
        // reaching getItem; getItem itself can also return null for a placeholder row.
        return if(position >= 0) getItem(position) else null
    }

    fun getKey(position: Int): String? {
        return getModel(position)?.key()
    }

    fun getPosition(key: String): Int {
        // Linear scan over the loaded items; returns -1 when no loaded item has the key.
        return snapshot().items.indexOfFirst { it.key() == key  }
    }

    fun getModel(key: String) : M? {
        return snapshot().items.firstOrNull { it.key() == key }
    }

    private var selectionTracker: SelectionTracker<String>? = null

    fun setSelectionTracker(selectionTracker: SelectionTracker<String>?) {
        this.selectionTracker = selectionTracker
    }

    fun isSelected(key: String) : Boolean {
        // Reports false when no tracker has been set.
        return selectionTracker?.isSelected(key)  ?: false
    }
}
