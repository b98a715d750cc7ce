/*
 * Paging footer adapter that inflates an ItemV2ProgressBinding row and passes each LoadState to
 * ProgressVH.onBind to render.
 */
package kr.co.hs.securefile.v2.main.media

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import kr.co.hs.securefile.databinding.ItemV2ProgressBinding

/**
 * Paging footer: one progress row while a page loads.
 */
class ProgressAdapter : LoadStateAdapter<ProgressVH>() {
    /**
     * Inflated with attachToParent false, because the RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        ProgressVH(ItemV2ProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProgressVH, loadState: LoadState) = holder.onBind(loadState)
}
