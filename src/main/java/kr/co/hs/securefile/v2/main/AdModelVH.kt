/*
 * Binds a native ad model into a list row: the ad's icon goes into the image view, or the view is
 * hidden when there is no icon. The name and last-modified text views are registered as the ad's
 * headline and body views, and then the ad is set.
 */
package kr.co.hs.securefile.v2.main

import android.view.View
import coil.load
import coil.request.Disposable
import kr.co.hs.securefile.databinding.ItemV2AdModelBinding
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel

class AdModelVH(val binding: ItemV2AdModelBinding) : SFRecyclerViewVH<SFModel>(binding.root) {

    var iconDisposable : Disposable? = null

    override fun onBind(m: SFModel) {
        super.onBind(m)
        // Any model that is not an AdModel throws here.
        val model = m as SFModel.AdModel
        binding.model = model

        model.ad?.icon?.drawable?.let {
            binding.ivIcon.visibility = View.VISIBLE
            binding.adView.iconView = binding.ivIcon

            // The handle is kept in iconDisposable so the request can be cancelled later.
            iconDisposable = binding.ivIcon.load(it) {
                crossfade(true)
            }
        } ?: kotlin.run {
            binding.ivIcon.visibility = View.GONE
        }

        binding.adView.headlineView = binding.tvName
        // The row's last-modified field holds the ad body text.
        binding.adView.bodyView = binding.tvLastModified

        model.ad?.let {
            binding.adView.setNativeAd(it)
        }
    }

    override fun isSelected(): Boolean { return false }
}
