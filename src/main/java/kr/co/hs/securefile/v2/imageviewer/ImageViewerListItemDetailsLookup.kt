/*
 * Converts a touch event into the item details of the thumbnail under it, so the selection tracker
 * knows which path was tapped.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class ImageViewerListItemDetailsLookup(
    val recyclerView: RecyclerView,
) : ItemDetailsLookup<String>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
        // Null when no child is under the touch point or the holder is not an ImageViewerListVH;
        // the tracker then handles the touch as outside any item.
        return recyclerView.findChildViewUnder(e.x, e.y)?.run {
            (recyclerView.getChildViewHolder(this) as? ImageViewerListVH)?.itemDetail
        }
    }
}
