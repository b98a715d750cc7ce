/*
 * Creates ViewPager2 pages through getFragment and remembers each fragment by position, so callers
 * can later fetch a created page.
 */
package kr.co.hs.securefile.v2.main

import androidx.fragment.app.Fragment
import kr.co.hs.securefile.v2.Act

/**
 * 생성한 Fragment를 위치별로 보관하는 아답터
 */
abstract class FragmentStateAdapter(open val activity: Act): androidx.viewpager2.adapter.FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
    
    /**
     * Creating a position again overwrites its entry; nothing here ever removes entries.
     */
    private var fragmentMap: HashMap<Int, Fragment> = hashMapOf()

    override fun createFragment(position: Int): Fragment {
        val fragment = getFragment(position)
        fragmentMap[position] = fragment
        return fragment
    }
    
    abstract fun getFragment(position: Int): Fragment

    fun getCachedFragment(position: Int): Fragment? {
        return if (fragmentMap.containsKey(position)) {
            fragmentMap[position]
        } else null
    }
}
