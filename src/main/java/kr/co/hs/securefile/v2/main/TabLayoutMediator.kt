/*
 * Builds a Material TabLayoutMediator from a list of tab titles and optional icons, so no tab
 * callback has to be written by hand. Tabs are added to the Builder in page order. build() returns
 * the Material mediator, whose callback labels each ViewPager2 position from that list, and the
 * caller still has to call attach() on it.
 */
package kr.co.hs.securefile.v2.main

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kr.co.hs.securefile.R

/**
 * 복잡하고 종잡이를 잡을 수 없는 Mediator를 정형화하고
 * 편리하게 만들어놓은 것.
 * Builder를 활용.
 */
class TabLayoutMediator private constructor(){

    data class TabItem(
        @StringRes val titleResId: Int,
        @DrawableRes val iconResourceId: Int? = null)

    /**
     * Pages map to tabItemList by insertion index, so the first addTab call labels page 0.
     */
    class Builder(private val tabLayout: TabLayout,
                  private val viewPager: ViewPager2) {

        private val tabItemList = ArrayList<TabItem>()

        private fun tabSize() = tabItemList.size

        private fun getTabTitle(idx: Int) = when (idx < tabSize()) {
            true -> getString(tabItemList[idx].titleResId)
            false -> null
        }

        private fun getString(@StringRes resId: Int)
                = tabLayout.context.getString(resId)


        private fun getTabIcon(idx: Int): Drawable?
                = when (idx < tabSize()) {
            // A null iconResourceId gives a null icon, so the tab shows text only.
            true -> tabItemList[idx].iconResourceId?.let { getDrawable(it) }
            false -> null
        }

        private fun getDrawable(@DrawableRes resId: Int)
                = ContextCompat.getDrawable(tabLayout.context, resId)

        fun addTab(@StringRes titleResId: Int,
                   @DrawableRes iconResourceId: Int? = null): Builder {
            tabItemList.add(TabItem(titleResId, iconResourceId))
            return this
        }

        /**
         * Resources are resolved inside the callback each time the mediator configures a tab, not
         * when build() runs. With three tabs added, position 3 takes the false branch: it gets the
         * empty-string resource, and no icon is set.
         */
        fun build() =
            com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                when (position < tabSize()) {
                    true -> {
                        tab.text = getTabTitle(position)
                        tab.icon = getTabIcon(position)
                    }
                    // 등록된 탭이 없는 위치에는 빈 텍스트를 표시
                    false -> tab.text = getString(R.string.empty)
                }
            }
    }
}
