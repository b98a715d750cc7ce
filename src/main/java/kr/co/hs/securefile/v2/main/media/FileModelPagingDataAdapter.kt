/*
 * A paging adapter that shows file and ad models as either a list or a grid and lets drag
 * selection mark files. The view type carries the layout. getItemViewType adds 5000 to the model
 * type when the attached GridLayoutManager has more than one span. onCreateViewHolder takes that
 * offset back off to choose the grid or list holder for ads or files. Selection state lives in the
 * ModelSelection passed in through setSelection, which the DragSelectReceiver methods read and
 * change. When a holder is recycled, its pending icon work is stopped, and for file holders the
 * thumbnail work is stopped too.
 */
package kr.co.hs.securefile.v2.main.media

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.afollestad.dragselectrecyclerview.DragSelectReceiver

import kotlinx.coroutines.cancelChildren

import kr.co.hs.securefile.databinding.ItemV2AdGridModelBinding
import kr.co.hs.securefile.databinding.ItemV2AdModelBinding
import kr.co.hs.securefile.databinding.ItemV2FileGridModelBinding
import kr.co.hs.securefile.databinding.ItemV2FileModelBinding
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.SFModelDiffCallback
import kr.co.hs.securefile.v2.SFModelListPagingDataAdapter
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.AdGridModelVH
import kr.co.hs.securefile.v2.main.AdModelVH
import kr.co.hs.securefile.v2.main.FileGridModelVH
import kr.co.hs.securefile.v2.main.FileModelVH
import kr.co.hs.securefile.v2.model.ModelSelection
import kr.co.hs.securefile.v2.model.SFModel

class FileModelPagingDataAdapter : SFModelListPagingDataAdapter<SFModel, SFRecyclerViewVH<SFModel>>(SFModelDiffCallback()), DragSelectReceiver,
    RxRecyclerView.Adapter {

    /**
     * Null until setSelection is called. Until then isSelected returns false and setSelected only
     * redraws the row.
     */
    private var selection: ModelSelection? = null

    private val extensionOfDocument = arrayListOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "hwp", "hwpx")

    init {
        extensionOfDocument.sort()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SFRecyclerViewVH<SFModel> {
        val inflater = LayoutInflater.from(parent.context)
        // For example, a grid view type of 5003 gives type 3 here, while a list type of 3 stays 3.
        // Any type that is not TYPE_AD falls through to the file holders.
        val isGrid = viewType >= 5000
        val type = if (isGrid) {
            viewType - 5000
        } else {
            viewType
        }
        return when (type) {
            SFModel.TYPE_AD -> if (isGrid) {
                AdGridModelVH(ItemV2AdGridModelBinding.inflate(inflater, parent, false))
            } else {
                AdModelVH(ItemV2AdModelBinding.inflate(inflater, parent, false))
            }

            else -> if (isGrid) {
                FileGridModelVH(ItemV2FileGridModelBinding.inflate(inflater, parent, false))
            } else {
                FileModelVH(ItemV2FileModelBinding.inflate(inflater, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: SFRecyclerViewVH<SFModel>, position: Int) {
        // Null items are left unbound.
        val item = getItem(position) ?: return
        holder.onBind(item)
    }

    override fun onViewRecycled(holder: SFRecyclerViewVH<SFModel>) {
        super.onViewRecycled(holder)
        if (holder is FileModelVH) {
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
            // cancelChildren stops the coroutines started for the previous item but leaves
            // supervisorJob itself active for the next bind.
            holder.supervisorJob.cancelChildren()
            holder.thumbnailCancellationSignal?.cancel()
        } else if (holder is FileGridModelVH) {
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
            holder.supervisorJob.cancelChildren()
            holder.thumbnailCancellationSignal?.cancel()
        } else if (holder is AdModelVH) {
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
        } else if (holder is AdGridModelVH) {
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return super.getItemViewType(position)
        // Falls back to one span, and so to the list types, when there is no RecyclerView or it
        // does not use a GridLayoutManager.
        val spanCount = (recyclerView?.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // Grid layouts use the model type offset by 5000
        return if (spanCount > 1) item.type() + 5000 else item.type()
    }

    override fun isIndexSelectable(index: Int): Boolean {
        val itemViewType = getItemViewType(index)

        // Only the list type TYPE_FILE and the grid type 5001 count as selectable. Every other
        // type is refused.
        return itemViewType == SFModel.TYPE_FILE || itemViewType == 5001
    }

    override fun isSelected(index: Int): Boolean {
        val item = getItem(index) ?: return false
        return selection?.isSelect(item) ?: false
    }

    override fun setSelected(index: Int, selected: Boolean) {
        if (!isIndexSelectable(index)) return
        val item = getItem(index) ?: return
        if (selected) {
            selection?.select(item)
        } else {
            selection?.deselect(item)
        }
        // Redraws the row so its holder shows the new selection state.
        notifyItemChanged(index)
    }

    fun setSelection(selection: ModelSelection) {
        this.selection = selection
    }

    override fun getRecyclerView(): RxRecyclerView? = recyclerView as? RxRecyclerView

    fun notifyItemChanged(key: String) {
        val items = snapshot().items
        // Only loaded snapshot items are searched. If none has the key, nothing is redrawn.
        items.find { it.key() == key }?.let { notifyItemChanged(items.indexOf(it)) }
    }
}
