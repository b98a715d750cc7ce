/*
 * Shows an eight-page swipeable guide in a ViewPager. The inner Adapter builds each page from a
 * GuideFragment holding a drawable and a text, and the last page also gets a third string.
 * onPageSelected lights the one dot matching the selected position and dims the other seven. The
 * Adapter keeps a per-position reload map: notifyDataSetChanged flags every page, and
 * getItemPosition then answers POSITION_NONE once for each flagged fragment, so the pager rebuilds
 * it through getItem. A click on btnConfirm records that the guide was shown, returns RESULT_OK
 * and closes the activity.
 */
package kr.co.hs.securefile.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_guide.*
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePageFragment

/**
 * Acts as its own page-change and click listener; viewPager and the eight dot views come from the
 * activity_guide layout through the synthetic import.
 */
class AppLockGuideActivity : SecureFileActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        // From here on, every page that settles as current reaches onPageSelected below, which
        // redraws the dot row.
        viewPager.addOnPageChangeListener(this)

        viewPager.adapter = Adapter(supportFragmentManager)
    }

    /**
     * Scroll progress and drag state are ignored; the dots change only when a page is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Positions 0 to 7 map to imageDot1 to imageDot8. For example, position 3 sets imageDot4
     * active and the other seven inactive. A position outside 0..7 matches no branch and leaves
     * the dots unchanged, so adding a page needs a dot view and a branch here as well as a larger
     * getCount.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                imageDot1.setImageResource(R.drawable.page_dot_active)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            1 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_active)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            2 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_active)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            3 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_active)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            4 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_active)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            5 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_active)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            6 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_active)
                imageDot8.setImageResource(R.drawable.page_dot_inactive)
            }

            7 -> {
                imageDot1.setImageResource(R.drawable.page_dot_inactive)
                imageDot2.setImageResource(R.drawable.page_dot_inactive)
                imageDot3.setImageResource(R.drawable.page_dot_inactive)
                imageDot4.setImageResource(R.drawable.page_dot_inactive)
                imageDot5.setImageResource(R.drawable.page_dot_inactive)
                imageDot6.setImageResource(R.drawable.page_dot_inactive)
                imageDot7.setImageResource(R.drawable.page_dot_inactive)
                imageDot8.setImageResource(R.drawable.page_dot_active)
            }
        }
    }

    /**
     * Inner so that getHsPageFragment can call the activity's getString. Being a state adapter, it
     * may destroy off-screen fragments and ask getItem for them again later.
     */
    inner class Adapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        // Pages marked true are recreated on the next notifyDataSetChanged pass
        private val reloadState = HashMap<Int, Boolean>()

        /**
         * The pager calls this only when a position has no live fragment. The position is stamped
         * on the fragment so getItemPosition can find its flag later, and the flag is cleared
         * because a freshly built page needs no reload.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: SecureFilePageFragment = getHsPageFragment(position)
            fragment.pagerAdapterPosition = position
            reloadState[position] = false

            return fragment
        }

        override fun getCount(): Int {
            return 8
        }

        /**
         * The pager asks this for each live fragment after a data change. A flagged
         * SecureFilePageFragment has its flag cleared and gets POSITION_NONE, so it is destroyed
         * and rebuilt by getItem. Clearing the flag first stops a later call from discarding the
         * rebuilt page again. Any other object falls back to the superclass answer.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (`object` is SecureFilePageFragment) {
                if (isReloadState(`object`)) {
                    setReloadState(`object`.pagerAdapterPosition, false)
                    return POSITION_NONE
                }
            }

            return super.getItemPosition(`object`)
        }

        /**
         * A negative stamped position counts as not flagged, as does any position with no entry in
         * the map.
         */
        private fun isReloadState(hsPageFragment: SecureFilePageFragment): Boolean {
            val position: Int = hsPageFragment.pagerAdapterPosition
            if (position >= 0) {
                return reloadState[position] ?: false
            }

            return false
        }

        private fun setReloadState(position: Int, isReload: Boolean) {
            reloadState[position] = isReload
        }

        /**
         * Flags every position from 0 until count, which is 0..7 for the eight pages, before the
         * superclass runs. The superclass makes the pager query getItemPosition, so flagging
         * afterwards would let those queries see stale flags and keep the old fragments. With a
         * count of 0, nothing is flagged.
         */
        override fun notifyDataSetChanged() {
            val count = count
            if (count > 0) {
                for (i in 0 until count) {
                    setReloadState(i, true)
                }
            }

            super.notifyDataSetChanged()
        }

        /**
         * Each index from 0 to 7 pairs its guide drawable with its guide text. Index 7 also passes
         * the StartSecureFolder string as a third argument. Any other index falls back to the page
         * 0 content.
         */
        fun getHsPageFragment(i: Int): SecureFilePageFragment {
            return when (i) {
                0 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_01_30, getString(R.string.GuideAppLockText01))
                }
                1 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_02_30, getString(R.string.GuideAppLockText02))
                }
                2 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_03_30, getString(R.string.GuideAppLockText03))
                }
                3 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_04_30, getString(R.string.GuideAppLockText04))
                }
                4 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_05_30, getString(R.string.GuideAppLockText05))
                }
                5 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_06_30, getString(R.string.GuideAppLockText06))
                }
                6 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_07_30, getString(R.string.GuideAppLockText07))
                }
                7 -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_08_30, getString(R.string.GuideAppLockText08), getString(R.string.StartSecureFolder))
                }
                else -> {
                    GuideFragment.newInstance(R.drawable.guide_lockapp_01_30, getString(R.string.GuideAppLockText01))
                }
            }
        }
    }

    /**
     * A null view gives a null id, so no branch runs. Only btnConfirm is handled: it sets
     * isShownAppLockGuide on the application's secureFilePreference, hands RESULT_OK to the
     * starting activity and finishes. The cast requires the application context to be a
     * SecureFileApplication.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnConfirm -> {
                (applicationContext as SecureFileApplication).secureFilePreference.isShownAppLockGuide = true
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
