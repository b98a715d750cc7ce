/*
 * Maps positions to path keys and back through the adapter's current list for the selection
 * tracker.
 */
package kr.co.hs.securefile.v2.imageviewer

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

class ImageViewerListItemKeyProvider(
    val recyclerView: RecyclerView
) : ItemKeyProvider<String>(SCOPE_MAPPED) {
    override fun getKey(position: Int): String? {
       return (recyclerView.adapter as? ImageViewerListAdapter)
           ?.getAbsolutePath(position)
    }

    override fun getPosition(key: String): Int {
        // Returns -1 when the adapter is not an ImageViewerListAdapter or the key is not in its
        // list.
        return  (recyclerView.adapter as? ImageViewerListAdapter)
            ?.indexOf(key) ?: -1
    }
}
