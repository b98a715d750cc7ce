/*
 * Binds an AdItem's native ad into the ad row. When the ad has an icon drawable, it is loaded with
 * Glide into the icon view and registered as the ad's icon view. The title and body views are then
 * registered before the ad itself is handed to the ad view.
 */
package kr.co.hs.securefile.ui

import android.view.View
import com.bumptech.glide.Glide
import kr.co.hs.securefile.databinding.ItemAdBinding
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.AdItem

class AdViewHolder(
    val binding: ItemAdBinding
) : ListViewHolder<ListViewModel>(binding.root) {

    /**
     * A model that is not an AdItem, null included, leaves the row exactly as it was last bound.
     */
    override fun onBind(model: ListViewModel?) {
        (model as? AdItem)?.let {
            binding.item = it

            val context = binding.root.context

            val icon = it.ad.icon?.drawable
            if (icon != null) {
                Glide.with(context)
                    .load(icon)
                    .into(binding.imageIcon)
                binding.adView.iconView = binding.imageIcon
                binding.imageIcon.visibility = View.VISIBLE
            } else {
                // Without an icon drawable, the icon view is hidden and is never assigned as the
                // ad's icon view.
                binding.imageIcon.visibility = View.GONE
            }

            binding.adView.headlineView = binding.tvTitle
            binding.adView.bodyView = binding.tvBody
            binding.adView.setNativeAd(it.ad)
        }
    }
}
