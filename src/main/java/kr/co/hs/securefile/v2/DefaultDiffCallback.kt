/*
 * Generic DiffUtil callback: items count as the same when their hash codes are equal, and their
 * contents are compared with equals.
 */
package kr.co.hs.securefile.v2

import androidx.recyclerview.widget.DiffUtil

class DefaultDiffCallback<M : Any> : DiffUtil.ItemCallback<M>() {
    override fun areContentsTheSame(oldItem: M, newItem: M): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: M, newItem: M): Boolean {
        return oldItem.hashCode() == newItem.hashCode()
    }
}
