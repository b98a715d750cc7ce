/*
 * Keeps the RecyclerView it is attached to. When a row view attaches to the window, the host's
 * item click and long-click listeners are copied onto that row, but only when the host is an
 * RxRecyclerView. Lookups work by position or by key over currentList, and selection is answered
 * by an optional SelectionTracker keyed by string.
 */
package kr.co.hs.securefile.v2

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.v2.model.SFModel

/**
 * List twin of SFModelListPagingDataAdapter: models by position or key, and the host
 * RxRecyclerView's click listeners wired on attach.
 */
abstract class SFModelListAdapter<M : SFModel, VH : SFRecyclerViewVH<M>>(
    diffCallback: DiffUtil.ItemCallback<M>
) : ListAdapter<M, VH>(diffCallback) {

    /**
     * Null before attach and after detach, and then rows get no click listeners.
     */
    var recyclerView: RecyclerView? = null

    fun attachedRecyclerView(): RecyclerView? = recyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        (this.recyclerView as? RxRecyclerView)?.let { recyclerView ->
            recyclerView.itemClickListener?.let { clickListener ->
                holder.itemView.setOnClickListener { clickListener(recyclerView, holder, holder.layoutPosition) }
            }
            // The long-click listener's Boolean is returned to the view, so the listener decides
            // whether the press is consumed. holder.layoutPosition is read at click time.
            recyclerView.itemLongClickListener?.let { longClickListener ->
                holder.itemView.setOnLongClickListener { longClickListener(recyclerView, holder, holder.layoutPosition) }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    // the stable id the subclasses ask for (setHasStableIds): the model's key hash
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    /**
     * An out-of-range position gives null instead of an exception: with itemCount 5, position 5 or
     * -1 returns null.
     */
    fun getModel(position: Int): M? = if (position in 0 until itemCount) getItem(position) else null

    fun getKey(position: Int): String? = getModel(position)?.key()

    /**
     * Returns -1 when no key matches; with duplicate keys the first match wins.
     */
    fun getPosition(key: String): Int = currentList.indexOfFirst { it.key() == key }

    fun getModel(key: String): M? = currentList.firstOrNull { it.key() == key }

    private var selectionTracker: SelectionTracker<String>? = null

    fun setSelectionTracker(selectionTracker: SelectionTracker<String>?) {
        this.selectionTracker = selectionTracker
    }

    /**
     * Always false while no tracker is set.
     */
    fun isSelected(key: String): Boolean = selectionTracker?.isSelected(key) ?: false
}
