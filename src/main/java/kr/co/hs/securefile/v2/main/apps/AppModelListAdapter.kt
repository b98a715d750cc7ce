/*
 * Adapts a list of SFModel items, mixing app rows and ad rows, into a RecyclerView and acts as the
 * receiver for drag-to-select gestures. View types come from each item's type(), holders bind
 * themselves, and recycled holders drop their icon work. Selection state lives in a ModelSelection
 * supplied later through setSelection; until then nothing reads as selected and setSelected
 * changes no state.
 */
package kr.co.hs.securefile.v2.main.apps

import android.view.LayoutInflater
import android.view.ViewGroup
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import kr.co.hs.securefile.databinding.ItemV2AdModelBinding
import kr.co.hs.securefile.databinding.ItemV2AppBinding
import kr.co.hs.securefile.v2.SFModelDiffCallback
import kr.co.hs.securefile.v2.SFModelListAdapter
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.AdModelVH
import kr.co.hs.securefile.v2.main.AppModelVH
import kr.co.hs.securefile.v2.model.ModelSelection
import kr.co.hs.securefile.v2.model.SFModel

class AppModelListAdapter(
    private val contextMenuResId: Int,
) : SFModelListAdapter<SFModel, SFRecyclerViewVH<SFModel>>(
    SFModelDiffCallback<SFModel>()
), DragSelectReceiver {

    /**
     * Null until setSelection is called; while null, isSelected returns false and setSelected only
     * refreshes the row.
     */
    private var selection: ModelSelection? = null

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SFRecyclerViewVH<SFModel> {
        val inflater = LayoutInflater.from(parent.context)
        // TYPE_AD gets an ad row; every other type, including TYPE_APP, gets an app row bound with
        // contextMenuResId.
        val viewHolder = when (viewType) {
            SFModel.TYPE_AD -> {
                val binding = ItemV2AdModelBinding.inflate(inflater, parent, false)
                AdModelVH(binding)
            }
            else -> {
                val binding = ItemV2AppBinding.inflate(inflater, parent, false)
                AppModelVH(binding, contextMenuResId)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: SFRecyclerViewVH<SFModel>,
        position: Int
    ) {
        val item = getItem(position)
        holder.onBind(item)
    }

    /**
     * Disposing and clearing iconDisposable stops work started for the previous item from reaching
     * a reused holder.
     */
    override fun onViewRecycled(holder: SFRecyclerViewVH<SFModel>) {
        super.onViewRecycled(holder)
        when (holder) {
            is AppModelVH -> {
                holder.iconDisposable?.dispose()
                holder.iconDisposable = null
            }
            is AdModelVH -> {
                holder.iconDisposable?.dispose()
                holder.iconDisposable = null
            }
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type()

    /**
     * Only app rows are selectable, so a drag range that crosses ad rows skips them.
     */
    override fun isIndexSelectable(index: Int): Boolean = getItemViewType(index) == SFModel.TYPE_APP

    override fun isSelected(index: Int): Boolean {
        val item = getItem(index) ?: return false
        return selection?.isSelect(item) ?: false
    }

    override fun setSelected(index: Int, selected: Boolean) {
        if (!isIndexSelectable(index)) return
        val item = getItem(index) ?: return
        if (selected) selection?.select(item) else selection?.deselect(item)
        // Redraws the row so its checked state matches the selection.
        notifyItemChanged(index)
    }

    fun setSelection(selection: ModelSelection) {
        this.selection = selection
    }
}
