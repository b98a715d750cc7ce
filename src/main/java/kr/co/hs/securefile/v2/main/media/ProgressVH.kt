/*
 * Shows the loading indicator of a load-state row only while the state is Loading, and hides it
 * for NotLoading and Error.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.databinding.ItemV2ProgressBinding

class ProgressVH(val binding: ItemV2ProgressBinding) : RecyclerView.ViewHolder(binding.root) {
    fun onBind(loadState: LoadState) {
        binding.isLoading = loadState is LoadState.Loading
    }
}
