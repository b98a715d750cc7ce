/*
 * Binds a native ad model into a grid cell whose card is made square, with a side of screen width
 * divided by the grid's span count. The icon shows the ad's first image if there is one, falls
 * back to the ad icon, and is hidden if neither exists. The views are registered with the ad view
 * before the native ad is set on it.
 */
package kr.co.hs.securefile.v2.main

import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import coil.request.Disposable
import kr.co.hs.securefile.databinding.ItemV2AdGridModelBinding
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel

class AdGridModelVH(val binding: ItemV2AdGridModelBinding) : SFRecyclerViewVH<SFModel>(binding.root) {

    var iconDisposable : Disposable? = null

    override fun onBind(m: SFModel) {

        // Sized before the base bind runs; this only takes effect when the card's params are
        // GridLayoutManager.LayoutParams.
        setSquare()

        super.onBind(m)
        // Any model that is not an AdModel throws here.
        val model = m as SFModel.AdModel
        binding.model = model

        binding.ivIcon.postIconScaleType(ScaleType.CENTER_INSIDE)

        var iconImageUri = model.ad?.images?.let {
            // Runs whenever the images list exists, even if empty. The change is posted, so it is
            // queued after CENTER_INSIDE above and applied later on the view's thread.
            binding.ivIcon.postIconScaleType(ScaleType.CENTER_CROP)
            if(it.size > 0)
                it[0].drawable
            else null
        }
        val logoUri = model.ad?.icon?.drawable
        iconImageUri = iconImageUri ?: logoUri
        iconImageUri?.let {

            binding.ivIcon.visibility = View.VISIBLE
            binding.adView.iconView = binding.ivIcon

            iconDisposable = binding.ivIcon.load(iconImageUri) {
                crossfade(true)
            }
        } ?: kotlin.run {
            binding.ivIcon.visibility = View.GONE
        }

        binding.adView.headlineView = binding.tvName

        model.ad?.let {
            binding.adView.setNativeAd(it)
        }

        binding.btnContextMenu.visibility = View.GONE
    }

    private fun setSquare() {
        val layoutParams = binding.cardView.layoutParams
        if (layoutParams !is GridLayoutManager.LayoutParams) {
            return
        }
        layoutParams.height = squareWidth
        layoutParams.width = squareWidth
    }

    /**
     * For example, 1080 px of screen width over 3 spans gives 360 px per side.
     */
    private val squareWidth get() = binding.root.context.resources.displayMetrics.widthPixels / spanCount

    /**
     * Falls back to 1 if the adapter is not an RxRecyclerView.Adapter, has no recycler view, or
     * the layout manager is not a GridLayoutManager.
     */
    private val spanCount: Int
        get() = (bindingAdapter as? RxRecyclerView.Adapter)?.recyclerView?.let {
            (it.layoutManager as? GridLayoutManager)?.let {
                it.spanCount
            } ?: run {
                1
            }
        } ?: run {
            1
        }

    private fun ImageView.postIconScaleType(scaleType: ScaleType) {
        // Compares with the scale type in effect now, not with any change still waiting in the
        // queue.
        if(this.scaleType != scaleType) {
            this.post { this.scaleType = scaleType }
        }
    }

    /**
     * Ad cells always report themselves as unselected.
     */
    override fun isSelected(): Boolean { return false }
}
