/*
 * Shows a six-page swipeable guide in a ViewPager and keeps a row of dot indicators in step with
 * the selected page. The inner Adapter builds one GuideFragment per position. Only the last page
 * gets a confirm button, and GuideFragment forwards its clicks to this activity, which records
 * that the guide was shown and finishes. The adapter also keeps a reload flag for each position.
 * notifyDataSetChanged sets every flag, and getItemPosition then reports each flagged fragment as
 * POSITION_NONE once, so the pager rebuilds it through getItem, which clears the flag again.
 */
package kr.co.hs.securefile.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePageFragment

/**
 * Implementing both listener interfaces lets the pager and the fragments' confirm button call back
 * into the activity directly.
 */
class GuideActivity : SecureFileActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Lights the dot for the selected page and dims the other five, so swiping to the third page
     * (position 2) leaves only imageDot3 active. A position outside 0..5 leaves every dot as it
     * was.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_active)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_inactive)
            }
            1 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_active)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_inactive)
            }
            2 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_active)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_inactive)
            }
            3 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_active)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_inactive)
            }
            4 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_active)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_inactive)
            }
            5 -> {
                findViewById<ImageView>(R.id.imageDot1).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot2).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot3).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot4).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot5).setImageResource(R.drawable.page_dot_inactive)
                findViewById<ImageView>(R.id.imageDot6).setImageResource(R.drawable.page_dot_active)
            }
        }
    }

    /**
     * Reached when GuideFragment forwards its confirm-button click. Only R.id.btnConfirm is
     * handled, and a null view or any other id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnConfirm -> {
                // The cast throws ClassCastException if the application context is not a
                // SecureFileApplication.
                val application = applicationContext as SecureFileApplication
                application.secureFilePreference.isShownGuide = true
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)

        findViewById<ViewPager>(R.id.viewPager).adapter = Adapter(supportFragmentManager)
        // getCount returns six, so the layout's seventh and eighth dots are hidden to keep the
        // indicator row matching the pages.
        findViewById<ImageView>(R.id.imageDot7).visibility = View.GONE
        findViewById<ImageView>(R.id.imageDot8).visibility = View.GONE
    }

    /**
     * The adapter is an inner class because getHsPageFragment calls the activity's getString.
     */
    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * This count must agree with the six cases in getHsPageFragment and onPageSelected and
         * with the six visible dots.
         */
        override fun getCount() : Int = 6
        /**
         * Creates a new fragment and stamps it with its position, so isReloadState can find its
         * flag later. The flag for that position is cleared because the new fragment is already
         * current.
         */
        override fun getItem(pos: Int) : Fragment {
            val item = getHsPageFragment(pos)
            item.pagerAdapterPosition = pos
            setReloadState(pos, false)
            return item
        }

        /**
         * The pager calls this for each attached fragment after notifyDataSetChanged. A flagged
         * fragment gets POSITION_NONE exactly once, because its flag is cleared here, and the
         * pager then drops it and calls getItem again. Any other object falls through to super.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (`object` is SecureFilePageFragment) {
                if(`object` != null && isReloadState(`object`)) {
                    setReloadState(`object`.pagerAdapterPosition, false)
                    return POSITION_NONE
                }
            }

            return super.getItemPosition(`object`)
        }

        /**
         * Maps a position to whether its fragment must be rebuilt; a missing key counts as false.
         */
        private val reloadState = HashMap<Int, Boolean>()

        /**
         * A negative pagerAdapterPosition always counts as not needing a reload.
         */
        private fun isReloadState(fragment: SecureFilePageFragment) : Boolean {
            val position = fragment.pagerAdapterPosition
            if(position >= 0) return reloadState[position] ?: false
            return false
        }

        private fun setReloadState(position: Int, isReload: Boolean) {
            reloadState[position] = isReload
        }

        /**
         * The flags must be set before super.notifyDataSetChanged, because that call leads the
         * pager to query getItemPosition, which reads them. With a count of 6, keys 0..5 all
         * become true.
         */
        override fun notifyDataSetChanged() {
            val sz = count
            if (sz > 0) {
                for (i in 0 until sz) {
                    setReloadState(i, true)
                }
            }
            super.notifyDataSetChanged()
        }

        /**
         * Pairs each position with an image and a text resource. Only position 5 passes a button
         * label, so only the last page shows btnConfirm. Any other position falls back to the
         * first page's content.
         */
        fun getHsPageFragment(pos: Int): SecureFilePageFragment {
            return when (pos) {
                0 -> GuideFragment.newInstance(R.drawable.guide01_30, getString(R.string.GuideText01))
                1 -> GuideFragment.newInstance(R.drawable.guide02_30, getString(R.string.GuideText02))
                2 -> GuideFragment.newInstance(R.drawable.guide03_30, getString(R.string.GuideText03))
                3 -> GuideFragment.newInstance(R.drawable.guide04_30, getString(R.string.GuideText04))
                4 -> GuideFragment.newInstance(R.drawable.guide05_30, getString(R.string.GuideText05))
                5 -> GuideFragment.newInstance(R.drawable.guide06_30, getString(R.string.GuideText06), getString(R.string.StartSecureFolder))
                else -> GuideFragment.newInstance(R.drawable.guide01_30, getString(R.string.GuideText01))
            }
        }
    }
}
