package kr.co.hs.securefile.legacy

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for one row; the adapter's model type fixes what onBind receives.
 */
abstract class ListViewHolder<M : ListViewModel>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Receives null for a placeholder slot that has not been filled yet.
     */
    abstract fun onBind(model: M?)

}
