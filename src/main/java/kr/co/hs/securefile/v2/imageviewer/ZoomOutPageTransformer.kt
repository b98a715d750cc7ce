package kr.co.hs.securefile.v2.imageviewer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        if (position < -1f) { // [-Infinity,-1)
            view.alpha = 0f

        } else if (position <= 1f) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = MIN_SCALE.coerceAtLeast(1f - abs(position))
            // At position 0.1 the scale is 0.9 and each margin is 5% of the page size; from
            // |position| 0.15 on, the scale stays at MIN_SCALE.
            val vertMargin = pageHeight * (1f - scaleFactor) / 2
            val horzMargin = pageWidth * (1f - scaleFactor) / 2
            view.translationX = if (position < 0) {
                horzMargin - vertMargin / 2
            } else {
                horzMargin + vertMargin / 2
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            // Fade the page relative to its size.
            view.alpha = ((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA)

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
