package kr.co.hs.securefile.v2

import androidx.recyclerview.widget.DiffUtil
import kr.co.hs.securefile.v2.model.SFModel

/**
 * Same item when the keys match; same contents when the models are equal.
 */
class SFModelDiffCallback<M : SFModel> : DiffUtil.ItemCallback<M>() {
    /**
     * Matching keys let a changed model update its row in place instead of being removed and
     * inserted.
     */
    override fun areItemsTheSame(oldItem: M, newItem: M): Boolean = oldItem.key() == newItem.key()

    /**
     * This relies on M's equals. With identity equality, every new instance counts as changed.
     */
    override fun areContentsTheSame(oldItem: M, newItem: M): Boolean = oldItem == newItem
}
