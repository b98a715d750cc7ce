/*
 * Binds a ContentsItem row with the adapter's selection state. Clicks and long clicks are
 * forwarded to the adapter's listener by current position.
 */
package kr.co.hs.securefile.ui

import kr.co.hs.securefile.databinding.ItemContentsBinding
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.ContentsItem

class ContentsViewHolder(
    val adapter: ContentsAdapter,
    val binding: ItemContentsBinding
) : ListViewHolder<ListViewModel>(binding.root) {

    override fun onBind(model: ListViewModel?) {
        val item = model as? ContentsItem
        if (item != null) {
            val selected = adapter.isSelected(adapterPosition)
            binding.item = item
            binding.isChecked = selected
            // adapterPosition is read at click time, not captured at bind time, so it follows
            // later moves.
            binding.root.setOnClickListener {
                adapter.listener?.onItemClick(adapterPosition)
            }
            binding.root.setOnLongClickListener {
                // Returns false, leaving the long click unconsumed, when no listener is set.
                adapter.listener?.onItemLongClick(adapterPosition) ?: false
            }
        } else {
            // A null or non-content model clears the row, so a recycled holder shows no stale item
            // or check.
            binding.item = null
            binding.isChecked = false
        }
    }
}
