/*
 * Back-press handler that ignores its callback argument and delegates to the fragment's own
 * onBackPressed.
 */
package kr.co.hs.securefile.v2.main.media

import kr.co.hs.securefile.v2.OnBackPressedLiveCallback

class FragmentBackPressedHandler(private val fragment: MediaListFragment) :
    (OnBackPressedLiveCallback) -> Unit {
    override fun invoke(callback: OnBackPressedLiveCallback) {
        fragment.onBackPressed()
    }
}
