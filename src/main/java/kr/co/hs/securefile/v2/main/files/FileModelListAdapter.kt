/*
 * Drives a RecyclerView of SFModel items that switches between list and grid rows and supports
 * drag selection. getItemViewType adds 5000 to a model's type when the attached layout is a
 * multi-span grid, and onCreateViewHolder removes that offset to pick an ad or file holder.
 * Selection lives in a ModelSelection handed in through setSelection, which the drag-select
 * callbacks read and update; until it is set, selecting records nothing.
 */
package kr.co.hs.securefile.v2.main.files

import android.view.LayoutInflater
import android.view.View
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
import kr.co.hs.securefile.v2.SFModelListAdapter
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.AdGridModelVH
import kr.co.hs.securefile.v2.main.AdModelVH
import kr.co.hs.securefile.v2.main.FileGridModelVH
import kr.co.hs.securefile.v2.main.FileModelVH
import kr.co.hs.securefile.v2.model.ModelSelection
import kr.co.hs.securefile.v2.model.SFModel

class FileModelListAdapter(private val useContextMenu:Boolean = true) : SFModelListAdapter<SFModel, SFRecyclerViewVH<SFModel>>(SFModelDiffCallback()), DragSelectReceiver, RxRecyclerView.Adapter{
    private var selection: ModelSelection? = null
    /**
     * The init block sorts this list, so it reads doc, docx, hwp, hwpx, ppt, pptx, xls, xlsx.
     */
    val extensionOfDocument:ArrayList<String> = arrayListOf("doc","docx","xls","xlsx","ppt","pptx","hwp","hwpx")
    init {
        extensionOfDocument.sort()
        // Stable ids let RecyclerView keep holders matched to items across updates, so getItemId
        // must give each item a consistent id.
        setHasStableIds(true)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SFRecyclerViewVH<SFModel> {
        val inflater = LayoutInflater.from(parent.context)

        // grid view types are offset by 5000
        val isGridLayout = viewType >= 5000
        // Example: view type 5003 becomes 3 with grid holders chosen; any type other than
        // SFModel.TYPE_AD falls through to a file holder.
        val modifiedType =  if(isGridLayout) viewType - 5000 else viewType
        return when(modifiedType){
            SFModel.TYPE_AD->{
                if(isGridLayout){
                    AdGridModelVH(ItemV2AdGridModelBinding.inflate(inflater,parent,false))
                }else{
                    AdModelVH(ItemV2AdModelBinding.inflate(inflater,parent,false))
                }
            }
            else->{
                if(isGridLayout){
                    FileGridModelVH(ItemV2FileGridModelBinding.inflate(inflater,parent,false))
                }else{
                    FileModelVH(ItemV2FileModelBinding.inflate(inflater,parent,false))
                }

            }
        }
    }

    override fun onBindViewHolder(holder: SFRecyclerViewVH<SFModel>, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
        // Only list-mode file rows hide the menu button; grid file rows keep theirs whatever
        // useContextMenu says.
        if(holder is FileModelVH && !useContextMenu){
                holder.btnContextMenu.visibility = View.INVISIBLE
        }
    }

    override fun onViewRecycled(holder: SFRecyclerViewVH<SFModel>) {
        super.onViewRecycled(holder)
        if(holder is FileModelVH){
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
            // Pending icon loads, coroutines and thumbnail requests are stopped so a late result
            // cannot draw into a holder already rebound to another item; cancelChildren leaves
            // supervisorJob itself active for the next bind.
            holder.supervisorJob.cancelChildren()
            holder.thumbnailCancellationSignal?.cancel()
        }else if(holder is FileGridModelVH){
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
            holder.supervisorJob.cancelChildren()
            holder.thumbnailCancellationSignal?.cancel()
        }else if(holder is AdModelVH) {
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
        }else if(holder is AdGridModelVH){
            holder.iconDisposable?.dispose()
            holder.iconDisposable = null
        }
    }

    override fun getItemViewType(position: Int) : Int{
        // A GridLayoutManager with one span, any other layout manager, or no attached view all
        // count as list mode.
        val isGridLayout = (attachedRecyclerView()?.layoutManager as? GridLayoutManager)?.let{
            (it).spanCount > 1
        }?:false
        return if(isGridLayout) getItem(position).type() + 5000 else getItem(position).type()
    }

    override fun isIndexSelectable(index: Int): Boolean {
        return when(getItemViewType(index)){
            // List-mode TYPE_FILE and grid type 5001 are selectable; ads and every other type are
            // not.
            SFModel.TYPE_FILE, 5001->{
                true
            }
            else->false
        }
    }

    override fun isSelected(index: Int): Boolean {
        // A null item or an unset selection reads as not selected.
        val item = (getItem(index)?: return false)
        return when(val s = selection){
            null->false
            else->{
                s.isSelect(item)
            }
        }
    }

    override fun setSelected(index: Int, selected: Boolean) {
        if(!isIndexSelectable(index)){
            return
        }
        val item = getItem(index)?:return
        when(selected){
            true->{
                // With no selection set, nothing is recorded, but the row is still redrawn below.
                selection?.select(item)
            }else->{
                selection?.deselect(item)
            }
        }
        notifyItemChanged(index)
    }

    fun setSelection(selection: ModelSelection){
        this.selection = selection
    }

    override fun getRecyclerView(): RxRecyclerView? {
        // Null when detached or when the attached view is not an RxRecyclerView.
        return attachedRecyclerView() as? RxRecyclerView
    }
}
