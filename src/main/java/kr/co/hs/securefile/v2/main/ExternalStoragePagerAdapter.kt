/*
 * Supplies five tab pages: the file explorer, image, video and audio lists, and the app list. Each
 * fragment is created new on request, and the activity's tab lifecycle observer is attached to it
 * before it is returned.
 */
package kr.co.hs.securefile.v2.main

import androidx.fragment.app.Fragment

import kr.co.hs.securefile.v2.main.apps.AppListFragment
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import kr.co.hs.securefile.v2.main.media.AudioListFragment
import kr.co.hs.securefile.v2.main.media.ImageListFragment
import kr.co.hs.securefile.v2.main.media.VideoListFragment

/**
 * 파일탐색기-미디어-앱 구성의 ViewPager2를 제공하기 위한 ViewPager2 어댑터 클래스
 */
class ExternalStoragePagerAdapter(override val activity: MainActivity) : FragmentStateAdapter(activity) {

    /**
     * Must agree with getFragment, where positions 0 to 3 each have their own page and 4 falls to
     * the else branch.
     */
    override fun getItemCount(): Int = 5

    override fun getFragment(position: Int): Fragment {
        return when (position) {
            // The observer is added to every page, so the activity receives lifecycle events from
            // whichever tab is active.
            0 -> FileExplorerFragment.newInstance().apply {
                lifecycle.addObserver(this@ExternalStoragePagerAdapter.activity.tabLifecycleEventObserver)
            }
            1 -> ImageListFragment().apply {
                lifecycle.addObserver(this@ExternalStoragePagerAdapter.activity.tabLifecycleEventObserver)
            }
            2 -> VideoListFragment().apply {
                lifecycle.addObserver(this@ExternalStoragePagerAdapter.activity.tabLifecycleEventObserver)
            }
            3 -> AudioListFragment().apply {
                lifecycle.addObserver(this@ExternalStoragePagerAdapter.activity.tabLifecycleEventObserver)
            }
            else -> AppListFragment().apply {
                // Position 4, and any position outside 0 to 3, yields the app list.
                lifecycle.addObserver(this@ExternalStoragePagerAdapter.activity.tabLifecycleEventObserver)
            }
        }
    }
}
