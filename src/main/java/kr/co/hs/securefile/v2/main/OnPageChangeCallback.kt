/*
 * Adapts ViewPager2 page-change events to optional lambdas, so a caller passes only the handlers
 * it needs.
 */
package kr.co.hs.securefile.v2.main

import androidx.viewpager2.widget.ViewPager2

/**
 * Each override calls the base implementation first and then the matching lambda if one was given.
 * A null lambda leaves only the base behaviour.
 */
class OnPageChangeCallback(private val onPageScrolled: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null,
                     private val onPageSelected: ((position: Int) -> Unit)? = null,
                     private val onPageScrollStateChanged : ((state: Int) -> Unit)? = null): ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        onPageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        onPageScrollStateChanged?.invoke(state)
    }
}
