/*
 * Binds a FileItem row with its selection check. Clicks and long clicks are forwarded, at the
 * holder's current adapter position, to the file adapter's listener.
 */
package kr.co.hs.securefile.ui

import kr.co.hs.securefile.databinding.ItemFileBinding
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.FileItem

class FileViewHolder(
    val adapter: FileAdapter,
    val binding: ItemFileBinding
) : ListViewHolder<ListViewModel>(binding.root) {

    /**
     * A model that is not a FileItem leaves the previous content and listeners in place.
     */
    override fun onBind(model: ListViewModel?) {
        (model as? FileItem)?.let {
            binding.item = it
            binding.isChecked = adapter.isSelected(adapterPosition)
            binding.root.setOnClickListener {
                adapter.listener?.onItemClick(adapterPosition)
            }
            binding.root.setOnLongClickListener {
                // Returns false, leaving the long click unconsumed, when the adapter has no
                // listener.
                adapter.listener?.onItemLongClick(adapterPosition) ?: false
            }
        }
    }
}
