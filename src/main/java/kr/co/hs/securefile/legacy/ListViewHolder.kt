package kr.co.hs.securefile.legacy

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for one row; the adapter's model type fixes what onBind receives.
 */
abstract class ListViewHolder<M : ListViewModel>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * May not receive placeholder slots, since it takes a non-null model.
     */
    abstract fun onBind(model: M)

}
