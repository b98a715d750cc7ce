/*
 * Supplies the internal storage pager's pages: the file explorer at position 0 and the app list at
 * any other position. Each fragment is registered with the activity's tab lifecycle observer when
 * it is created.
 */
package kr.co.hs.securefile.v2.main

import androidx.fragment.app.Fragment

import kr.co.hs.securefile.v2.main.apps.AppListFragment
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment

class InternalStoragePagerAdapter(override val activity: MainActivity) : FragmentStateAdapter(activity) {
    override fun getFragment(position: Int): Fragment {
        // Any position other than 0 maps to the app list, so `getItemCount` returning 2 keeps
        // exactly one page of each kind.
        val fragment = if (position == 0) {
            FileExplorerFragment.newInstance().also { fragment ->
                fragment.lifecycle.addObserver(activity.tabLifecycleEventObserver)
            }
        } else {
            AppListFragment().also { fragment ->
                fragment.lifecycle.addObserver(activity.tabLifecycleEventObserver)
            }
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return 2
    }
}
