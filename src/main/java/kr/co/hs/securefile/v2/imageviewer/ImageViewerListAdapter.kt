/*
 * Supplies the thumbnail strip, binding each file path string to an ImageViewerListVH. The key
 * provider and item details call getAbsolutePath and indexOf to convert between positions and path
 * keys. Stable ids are derived from the path's hash code.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.databinding.ItemV2ViewerImageListBinding
import kr.co.hs.securefile.v2.DefaultDiffCallback

class ImageViewerListAdapter : ListAdapter<String, ImageViewerListVH>(DefaultDiffCallback()) {
    var recyclerView: RecyclerView? = null
        private set

    var selectionTracker: SelectionTracker<String>? = null

    init {
        // Stable ids must be enabled before an observer is registered; getItemId below derives
        // them from each path.
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Keeps the attached RecyclerView for readers of recyclerView; the setter is private, so
        // only this method assigns it.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewerListVH =
        ItemV2ViewerImageListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .run { ImageViewerListVH(this) }

    override fun onBindViewHolder(holder: ImageViewerListVH, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    fun getAbsolutePath(position: Int): String = getItem(position)

    /**
     * Linear search of the current list; returns -1 when the path is absent.
     */
    fun indexOf(absolutePath: String) = currentList.indexOf(absolutePath)
}
