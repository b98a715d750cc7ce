/*
 * Describes one thumbnail to the selection library by its path, with the position looked up in the
 * adapter whenever it is asked.
 */
package kr.co.hs.securefile.v2.imageviewer

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class ImageViewerListItemDetail(
    val recyclerView: RecyclerView,
    val absolutePath: String
) : ItemDetailsLookup.ItemDetails<String>() {
    /**
     * Returns -1 if the adapter is another type or no longer holds the path.
     */
    override fun getPosition(): Int =
        (recyclerView.adapter as? ImageViewerListAdapter)
            ?.indexOf(absolutePath) ?: -1
    override fun getSelectionKey(): String = absolutePath
}
